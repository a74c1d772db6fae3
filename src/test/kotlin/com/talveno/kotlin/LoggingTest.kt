/*
 * Tests the logging facade. DittoLog passes each line to the replaceable logDecorator, while
 * DittoLogger holds the log file, the enabled flag, the minimum level, a Flow of log events and
 * export of kept lines to a file. These settings are global, so tearDown restores the decorator
 * saved when the test instance was built, clears the log file, turns logging back on and sets the
 * minimum level back to Info.
 */
package com.talveno.kotlin

import android.os.Looper
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoggingTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Captured when the test instance is created, before any test replaces the decorator.
     */
    private val originalDecorator = DittoLog.logDecorator

    @After
    fun tearDown() {
        DittoLog.logDecorator = originalDecorator
        DittoLogger.setLogFile(null)
        DittoLogger.isEnabled = true
        DittoLogger.minimumLogLevel = DittoLogLevel.Info
    }

    @Test
    fun customDecoratorGetsEachLineAndTheLoggerFiltersItsFile() {
        val seen = mutableListOf<String>()
        val decorator = object : DittoLogDecorator {
            override fun log(logLevel: DittoLogLevel, tag: String, message: String, error: Throwable?) {
                seen += "$logLevel/$tag/$message/${error?.message}"
            }
        }
        DittoLog.logDecorator = decorator
        assertSame(decorator, DittoLog.logDecorator)

        val logFile = File(folder.root, "ditto.log")
        // With Warning as the minimum, the warning reaches the file and the info line after it
        // does not.
        DittoLogger.minimumLogLevel = DittoLogLevel.Warning
        DittoLogger.setLogFile(logFile.path)
        DittoLog.w("Test", "warned", IllegalStateException("boom"))
        DittoLog.i("Test", "below-minimum")
        // While logging is disabled, even an error line must stay out of the file.
        DittoLogger.isEnabled = false
        DittoLog.e("Test", "while-disabled")
        DittoLogger.isEnabled = true
        // After setLogFile(null), nothing more is written to the earlier file.
        DittoLogger.setLogFile(null)
        DittoLog.e("Test", "after-file-closed")

        // The decorator line joins level, tag, message and the error's message, so the "boom"
        // error text is passed through.
        assertTrue("Warning/Test/warned/boom" in seen)
        val written = logFile.readText()
        assertTrue(written.contains("warned"))
        assertFalse(written.contains("below-minimum"))
        assertFalse(written.contains("while-disabled"))
        assertFalse(written.contains("after-file-closed"))
    }

    @Test
    fun observedEventsArriveWhileCollected() {
        val events = mutableListOf<DittoLogger.DittoLogEvent>()
        // Unconfined runs the collector on this thread up to its first suspension, so collect has
        // subscribed by the next line.
        val job = CoroutineScope(Dispatchers.Unconfined).launch {
            DittoLogger.observeLogEvents().collect { events += it }
        }
        // The facade installs its callback on the main scope once a collector subscribes.
        shadowOf(Looper.getMainLooper()).idle()
        // The error line must reach the collector while the debug line must not.
        DittoLog.e("Test", "observed")
        DittoLog.d("Test", "too-verbose")
        job.cancel()

        assertTrue(events.any { it.level == DittoLogLevel.Error && "observed" in it.message })
        assertFalse(events.any { "too-verbose" in it.message })
    }

    @Test
    fun exportWritesTheKeptLinesAndFailsOnAPathThatCannotBeWritten() = runBlocking {
        DittoLog.e("Test", "exported")
        val target = File(folder.root, "export.log")

        // exportToFile suspends and returns the number of bytes written, which must equal the
        // target file's length.
        val size = DittoLogger.exportToFile(target.path)

        assertEquals(target.length().toULong(), size)
        assertTrue(target.readText().contains("exported"))
        val error = assertThrows(DittoException.IoException::class.java) {
            // The "missing" parent folder does not exist, so the blocking export fails with
            // IoNotFound.
            DittoLogger.exportToFileBlocking(File(folder.root, "missing/export.log").path)
        }
        assertTrue(error.reason is DittoException.IoExceptionReason.IoNotFound)
    }
}
