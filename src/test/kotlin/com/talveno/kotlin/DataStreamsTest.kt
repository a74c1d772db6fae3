/*
 * Tests binding data-stream topics: an acceptor's topic and reliability, that a topic can be bound
 * only once until its acceptor or the whole endpoint is closed, and that connecting to a peer that
 * is not connected fails. The file-wide opt-in covers the preview data-streams API in every test.
 */
@file:OptIn(PreviewDataStreams::class)

package com.talveno.kotlin

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataStreamsTest {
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
     * Binds with a handler that ignores incoming connections; reliability defaults to Reliable.
     */
    private fun bind(topic: String, reliability: DittoReliability = DittoReliability.Reliable) =
        ditto.dataStreams.bindTopic(topic, reliability) { }

    @Test
    fun bindTopicGivesAnAcceptorThatUnbindsOnClose() {
        val acceptor = bind("chat", DittoReliability.Unreliable)
        assertEquals("chat", acceptor.topic())
        assertEquals(DittoReliability.Unreliable, acceptor.reliability())

        acceptor.close()
        // Rebinding the same topic succeeds only because its acceptor was closed, and the new
        // binding takes the default reliability.
        assertEquals(DittoReliability.Reliable, bind("chat").reliability())
    }

    @Test
    fun aTopicBoundTwiceFails() {
        bind("chat")
        // The error message names the duplicate topic, and a different topic still binds
        // afterwards.
        val error = assertThrows(DittoException.DataStreamsException::class.java) { bind("chat") }
        assertTrue(error.message!!.contains("chat"))
        bind("other")
    }

    @Test
    fun closingTheEndpointClosesItsAcceptors() {
        bind("chat")
        bind("news")
        // After the endpoint is closed, both topics can be bound again, so closing it released
        // each of its acceptors.
        ditto.dataStreams.close()
        bind("chat")
        bind("news")
    }

    @Test
    fun connectToAPeerThatIsNotConnectedFails() {
        val error = assertThrows(DittoException.DataStreamsException::class.java) {
            runBlocking { ditto.dataStreams.connect("peer-123", "chat") { it.topic() } }
        }
        assertTrue(error.message!!.contains("peer-123"))
    }
}
