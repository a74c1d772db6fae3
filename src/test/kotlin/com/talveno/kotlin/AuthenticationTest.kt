/*
 * Tests the authenticator, which only server-connected instances have. The tests cover login and
 * logout as seen through observeStatus and status, the expiration handler property, and a failed
 * login. Each instance gets its own temporary folder, and all instances share one scope that is
 * cancelled after they are closed.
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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class AuthenticationTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val opened = mutableListOf<Ditto>()

    /**
     * A new temporary folder per call keeps instances from sharing a directory.
     */
    private fun open(connect: DittoConfig.Connect) =
        DittoFactory.create(DittoConfig("app", connect, folder.newFolder().path), scope).also { opened += it }

    /**
     * .invalid is a reserved domain that never resolves, so no real server is reached.
     */
    private fun openServer() = open(DittoConfig.Connect.Server("https://example.invalid"))

    @After
    fun tearDown() {
        opened.forEach { it.close() }
        scope.cancel()
    }

    @Test
    fun loginAndLogoutChangeTheObservedStatus() = runBlocking {
        val ditto = openServer()
        val auth = ditto.auth!!
        val handler: suspend (Ditto, Double) -> Unit = { _, _ -> }
        auth.expirationHandler = handler
        assertSame(handler, auth.expirationHandler)

        // Unlimited capacity means the collector never waits on the test, while each status is
        // still received in order.
        val statuses = Channel<DittoAuthenticationStatus>(Channel.UNLIMITED)
        val job = scope.launch { auth.observeStatus().collect { statuses.send(it) } }
        withTimeout(5_000) {
            // The first emission is the current status, before any login.
            assertFalse(statuses.receive().isAuthenticated)

            val userId = auth.login("secret-token", DittoAuthenticationProvider.development())
            val loggedIn = statuses.receive()
            assertTrue(loggedIn.isAuthenticated)
            assertEquals(userId, loggedIn.userId)
            assertEquals(loggedIn, auth.status)
            // Logging in does not by itself make the instance activated.
            assertFalse(ditto.isActivated)

            var cleanedUp: Ditto? = null
            // The logout callback receives the instance being logged out, identified here by its
            // directory.
            auth.logout { cleanedUp = it }
            assertFalse(statuses.receive().isAuthenticated)
            assertNull(auth.status.userId)
            assertEquals(ditto.absolutePersistenceDirectory, cleanedUp!!.absolutePersistenceDirectory)

            // A plain provider string takes the custom-provider path and yields a user id
            // different from the development provider's.
            val customId = auth.login("secret-token", "my-webhook")
            assertEquals(customId, statuses.receive().userId)
            assertNotEquals(userId, customId)
            auth.logout()
            assertFalse(statuses.receive().isAuthenticated)
        }
        job.cancel()
    }

    @Test
    fun onlyServerConfigsHaveAnAuthenticator() {
        assertNull(open(DittoConfig.Connect.SmallPeersOnly()).auth)
    }

    @Test
    fun blankTokenFailsToAuthenticate() = runBlocking {
        val auth = openServer().auth!!
        val error = assertThrows(DittoException.AuthenticationException::class.java) {
            // assertThrows takes a non-suspending lambda, so the suspending login runs inside
            // runBlocking. A whitespace-only token must fail.
            runBlocking { auth.login("  ", DittoAuthenticationProvider.custom("my-webhook")) }
        }
        assertEquals(DittoException.AuthenticationExceptionReason.FailedToAuthenticate, error.reason)
        assertFalse(auth.status.isAuthenticated)
    }
}
