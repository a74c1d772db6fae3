/*
 * Checks how native failures reach Kotlin callers as DittoException subclasses. A malformed query
 * sent through store.execute must become a StoreException whose message equals its reason's
 * message, and two such failures must carry reasons that compare equal. A triggered test panic
 * must become a DittoPanicException that carries the crash text and a stack trace. tearDown closes
 * the instance only if a test created one, then cancels the scope.
 */
package com.talveno.kotlin

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ErrorsTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private lateinit var ditto: Ditto

    @After
    fun tearDown() {
        // The panic test never assigns ditto, and reading an unset lateinit throws, so the
        // isInitialized guard is required.
        if (::ditto.isInitialized) ditto.close()
        scope.cancel()
    }

    @Test
    fun storeErrorReachesTheCallerAsStoreExceptionWithItsReason() {
        ditto = DittoFactory.create(
            DittoConfig("errors", DittoConfig.Connect.SmallPeersOnly(), File(folder.root, "db").path),
            scope,
        )
        // A local function lets the same failing call run twice so the two reasons can be
        // compared.
        fun failure() = assertThrows(DittoException.StoreException::class.java) {
            runBlocking { ditto.store.execute("NOT DQL") }
        }

        val first = failure()
        val reason = first.reason

        // Either the QueryInvalid or the QueryNotSupported reason is accepted for this text; any
        // other reason fails the test.
        val message = when (reason) {
            is DittoException.StoreExceptionReason.QueryInvalid -> reason.message
            is DittoException.StoreExceptionReason.QueryNotSupported -> reason.message
            else -> throw AssertionError("unexpected reason $reason")
        }
        assertEquals(message, first.message)
        // Facade reasons compare through the internal reasons they wrap.
        assertEquals(reason, failure().reason)
    }

    @Test
    fun testPanicThrowsAPanicExceptionWithTheCrashText() {
        val panic = assertThrows(DittoException.DittoPanicException::class.java) {
            DittoExperimental.triggerTestPanic()
        }

        assertEquals(panic.message, panic.nativeCrashMessage)
        // The stack trace must name the function that raised the panic.
        assertTrue(panic.nativeCrashStackTrace.contains("triggerTestPanic"))
    }
}
