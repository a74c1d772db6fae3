/*
 * Tests the small peer info settings. It checks that the enabled flag starts off and can be turned
 * on, and that metadata round-trips as a map and as a JSON string. Non-object JSON, nesting deeper
 * than 64 levels and a value past the size limit must each be refused. assertRefused sets known
 * metadata, runs the setter expecting a SmallPeerInfoException, checks the metadata is unchanged
 * and returns the reason cast to the expected type.
 */
package com.talveno.kotlin

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmallPeerInfoTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private lateinit var ditto: Ditto

    @Before
    fun setUp() {
        ditto = DittoFactory.create(DittoConfig("app", DittoConfig.Connect.SmallPeersOnly(), folder.root.path), scope)
    }

    @After
    fun tearDown() {
        ditto.close()
        scope.cancel()
    }

    /**
     * Depth 1 is {"leaf":"x"}, and each step from 2 to depth wraps the map in {"n": ...}, so
     * nested(3) is {"n":{"n":{"leaf":"x"}}}.
     */
    private fun nested(depth: Int): Map<String, Any> =
        (2..depth).fold(mapOf<String, Any>("leaf" to "x")) { inner, _ -> mapOf("n" to inner) }

    /** The refused value leaves the metadata as it was. */
    private inline fun <reified R> assertRefused(crossinline set: () -> Unit): R {
        // Sets a known value so the check after the refusal can see that it survived.
        ditto.smallPeerInfo.metadata = mapOf("kept" to true)
        val error = assertThrows(DittoException.SmallPeerInfoException::class.java) { set() }
        assertEquals(mapOf("kept" to true), ditto.smallPeerInfo.metadata)
        // Because R is reified, the cast is checked at run time, so a reason of another type fails
        // the test with ClassCastException.
        return error.reason as R
    }

    @Test
    fun enabledAndMetadataRoundTrip() {
        val info = ditto.smallPeerInfo
        // A new instance starts with small peer info disabled.
        assertFalse(info.isEnabled)
        info.isEnabled = true
        assertTrue(info.isEnabled)

        info.metadata = mapOf("team" to "blue", "sizes" to listOf(1, 2), "inner" to mapOf("on" to true))
        assertEquals(
            Json.parseToJsonElement("""{"team":"blue","sizes":[1,2],"inner":{"on":true}}"""),
            Json.parseToJsonElement(info.metadataJsonString),
        )

        info.metadataJsonString = """{"room": 7, "tags": ["a"]}"""
        // JSON integers come back as Long (7L) and JSON arrays as lists.
        assertEquals(mapOf("room" to 7L, "tags" to listOf("a")), info.metadata)
    }

    @Test
    fun jsonThatIsNotAnObjectIsRefused() {
        assertRefused<DittoException.SmallPeerInfoExceptionReason.NotADictionary> {
            ditto.smallPeerInfo.metadataJsonString = "[1, 2]"
        }
    }

    @Test
    fun metadataPastTheDepthLimitIsRefused() {
        // 64 levels are accepted and read back equal; the 65-level map that follows is refused
        // with a message naming 65.
        ditto.smallPeerInfo.metadata = nested(64)
        assertEquals(nested(64), ditto.smallPeerInfo.metadata)
        val reason = assertRefused<DittoException.SmallPeerInfoExceptionReason.DepthLimitExceeded> {
            ditto.smallPeerInfo.metadata = nested(65)
        }
        assertTrue(reason.message.contains("65"))
    }

    @Test
    fun metadataPastTheSizeLimitIsRefused() {
        assertRefused<DittoException.SmallPeerInfoExceptionReason.SizeLimitExceeded> {
            // A single string of 10 * 1024 = 10240 characters, plus its key and braces, is over
            // the size limit.
            ditto.smallPeerInfo.metadataJsonString = """{"text": "${"x".repeat(10 * 1024)}"}"""
        }
    }
}
