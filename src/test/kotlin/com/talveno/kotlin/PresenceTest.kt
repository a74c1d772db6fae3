/*
 * Tests the presence API. It checks the local peer in the graph (device name, OS, peer key,
 * metadata), the graph's JSON form, and setting metadata as a map, a JSON string or JSON bytes. It
 * also covers setting and clearing a connection request handler and keeping the peer key per
 * directory. Further tests cover observe emitting on changes and refusing metadata that is not a
 * JSON object. open() records each instance in opened; tearDown closes every one and then cancels
 * the scope.
 */
package com.talveno.kotlin

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PresenceTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Each instance made by open() is added here so tearDown can close it.
     */
    private val opened = mutableListOf<Ditto>()

    /**
     * Without an argument, calls reuse the temp folder root, so a second open of that directory
     * only works after the earlier instance is closed.
     */
    private fun open(dir: String = folder.root.path) =
        DittoFactory.create(DittoConfig("app", DittoConfig.Connect.SmallPeersOnly(), dir), scope).also { opened += it }

    @After
    fun tearDown() {
        opened.forEach { it.close() }
        scope.cancel()
    }

    @Test
    fun graphShowsTheLocalPeerWithItsMetadata() {
        val ditto = open()
        ditto.deviceName = "Test phone"
        ditto.presence.setPeerMetadata(mapOf("team" to "blue", "size" to 3))

        val graph = ditto.presence.graph
        val local = graph.localPeer
        assertEquals("Test phone", local.deviceName)
        // Under Robolectric the tests run as Android, so the local peer reports Android as its OS.
        assertEquals(DittoPeerOs.Android, local.os)
        assertTrue(local.peerKey.isNotBlank())
        // A fresh instance has no connections and no remote peers.
        assertTrue(local.connections.isEmpty())
        assertTrue(graph.remotePeers.isEmpty())
        assertEquals("blue", local.peerMetadata["team"]!!.string)

        val json = Json.parseToJsonElement(graph.serializeToJson()).jsonObject
        val localJson = json["localPeer"]!!.jsonObject
        assertEquals(local.peerKey, localJson["peerKey"]!!.jsonPrimitive.content)
        assertEquals("Test phone", localJson["deviceName"]!!.jsonPrimitive.content)
        // The number 3 is written as a JSON primitive and read back through its content text.
        assertEquals(3, localJson["peerMetadata"]!!.jsonObject["size"]!!.jsonPrimitive.content.toInt())
        assertTrue(json["remotePeers"]!!.jsonArray.isEmpty())

        // The JSON keys keep the order in which the map was given.
        assertEquals("""{"team":"blue","size":3}""", ditto.presence.peerMetadataJsonString)
        // UTF-8 JSON bytes are another way to set the same metadata that peerMetadata reads.
        ditto.presence.peerMetadataJsonBytes = """{"role":"hub"}""".encodeToByteArray()
        assertEquals("hub", ditto.presence.peerMetadata["role"]!!.string)

        val handler = object : DittoPresence.ConnectionRequestHandler {
            // This handler always denies; the test only checks that the same handler is stored and
            // can be cleared.
            override suspend fun handleConnectionRequest(request: DittoConnectionRequest) =
                DittoConnectionRequestAuthorization.Deny
        }
        ditto.presence.connectionRequestHandler = handler
        assertSame(handler, ditto.presence.connectionRequestHandler)
        ditto.presence.connectionRequestHandler = null
        assertNull(ditto.presence.connectionRequestHandler)
    }

    @Test
    fun peerKeyIsKeptPerPersistenceDirectory() {
        val first = open().presence.graph.localPeer.peerKey
        // The first instance is closed and removed from opened so the directory lock is released
        // before reopening.
        opened.removeAt(0).close()
        // The same directory yields the same peer key, while a new folder yields a different one.
        assertEquals(first, open().presence.graph.localPeer.peerKey)
        assertNotEquals(first, open(folder.newFolder("other").path).presence.graph.localPeer.peerKey)
    }

    @Test
    fun observeEmitsNowAndAfterMetadataAndDeviceNameChanges() = runBlocking {
        val ditto = open()
        ditto.deviceName = "Before"
        val graphs = Channel<DittoPresenceGraph>(Channel.UNLIMITED)
        // Launched in scope on Dispatchers.Default, so collection runs beside this runBlocking and
        // each graph is buffered in the channel.
        val job = scope.launch { ditto.presence.observe().collect { graphs.send(it) } }
        // A single 5-second timeout covers all three receipts.
        withTimeout(5_000) {
            // The first emission is the current graph at the moment collection starts.
            assertEquals("Before", graphs.receive().localPeer.deviceName)
            ditto.presence.setPeerMetadata(mapOf("mood" to "calm"))
            assertEquals("calm", graphs.receive().localPeer.peerMetadata["mood"]!!.string)
            ditto.deviceName = "After"
            assertEquals("After", graphs.receive().localPeer.deviceName)
        }
        job.cancel()
    }

    @Test
    fun metadataThatIsNotAJsonObjectFailsAndKeepsTheOldValue() {
        val presence = open().presence
        presence.setPeerMetadata(mapOf("kept" to true))

        // A plain Any cannot be converted, so setPeerMetadata fails with IllegalArgumentException
        // rather than a PresenceException.
        assertThrows(IllegalArgumentException::class.java) { presence.setPeerMetadata(mapOf("bad" to Any())) }
        val notObject = assertThrows(DittoException.PresenceException::class.java) {
            // Valid JSON that is an array, not an object, gets the same FailedToDecodeJson reason
            // as malformed text.
            presence.peerMetadataJsonString = "[1, 2]"
        }
        assertTrue(notObject.reason is DittoException.PresenceExceptionReason.FailedToDecodeJson)
        val malformed = assertThrows(DittoException.PresenceException::class.java) {
            presence.peerMetadataJsonString = "{not json"
        }
        assertTrue(malformed.reason is DittoException.PresenceExceptionReason.FailedToDecodeJson)

        // After all three failures, the metadata set before them is still in place.
        assertEquals("""{"kept":true}""", presence.peerMetadataJsonString)
    }
}
