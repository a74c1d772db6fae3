// Stand-in for the internal SDK's logging: levels, decorators, the process-wide logger and its log file.
package com.talveno.internal

import android.util.Log
import com.talveno.internal.error.InternalDittoErrorFactory
import com.talveno.internal.error.InternalDittoErrorReason.IoErrorReason
import java.io.File
import java.io.IOException
import java.nio.file.AccessDeniedException
import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.nio.file.StandardOpenOption.APPEND
import java.nio.file.StandardOpenOption.CREATE
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Severity of a log line, from most to least severe. */
enum class InternalDittoLogLevel { ERROR, WARNING, INFO, DEBUG, VERBOSE }

/** Receives every log line with its level, tag, message and optional error. */
interface InternalDittoLogDecorator {
    fun log(logLevel: InternalDittoLogLevel, tag: String, message: String, error: Throwable?)
}

/** Called with each log line that passes the logger's filter. */
fun interface InternalDittoCustomLoggingCallback {
    fun log(level: InternalDittoLogLevel, message: String)
}

/** The default decorator: writes each line to android.util.Log at its level. */
object InternalDittoAndroidLogDecorator : InternalDittoLogDecorator {
    override fun log(logLevel: InternalDittoLogLevel, tag: String, message: String, error: Throwable?) {
        when (logLevel) {
            InternalDittoLogLevel.ERROR -> Log.e(tag, message, error)
            InternalDittoLogLevel.WARNING -> Log.w(tag, message, error)
            InternalDittoLogLevel.INFO -> Log.i(tag, message, error)
            InternalDittoLogLevel.DEBUG -> Log.d(tag, message, error)
            InternalDittoLogLevel.VERBOSE -> Log.v(tag, message, error)
        }
    }
}

/** Process-wide entry point: hands each line to [logDecorator] and to the logger. */
object InternalDittoLog {
    @Volatile
    var logDecorator: InternalDittoLogDecorator = InternalDittoAndroidLogDecorator

    fun e(tag: String, obj: Any, error: Throwable? = null) = log(InternalDittoLogLevel.ERROR, tag, obj, error)
    fun w(tag: String, obj: Any, error: Throwable? = null) = log(InternalDittoLogLevel.WARNING, tag, obj, error)
    fun i(tag: String, obj: Any, error: Throwable? = null) = log(InternalDittoLogLevel.INFO, tag, obj, error)
    fun d(tag: String, obj: Any, error: Throwable? = null) = log(InternalDittoLogLevel.DEBUG, tag, obj, error)
    fun v(tag: String, obj: Any, error: Throwable? = null) = log(InternalDittoLogLevel.VERBOSE, tag, obj, error)

    private fun log(level: InternalDittoLogLevel, tag: String, obj: Any, error: Throwable?) {
        val message = obj.toString()
        logDecorator.log(level, tag, message, error)
        LogState.record(level, tag, message, error)
    }
}

/** The logger's process-wide state, shared by every [InternalDittoLogger]. */
private object LogState {
    /** Lines kept in memory for export; the oldest are dropped past this count. */
    const val MAX_KEPT_LINES = 10_000

    @Volatile var isEnabled = true
    @Volatile var minimumLogLevel = InternalDittoLogLevel.INFO
    @Volatile var callback: InternalDittoCustomLoggingCallback? = null
    var logFile: File? = null
    val lines = ArrayDeque<String>()

    fun record(level: InternalDittoLogLevel, tag: String, message: String, error: Throwable?) {
        if (!isEnabled || level > minimumLogLevel) return
        val text = if (error == null) "$tag: $message" else "$tag: $message ($error)"
        val line = "${Instant.now()} ${level.name} $text"
        synchronized(this) {
            lines.addLast(line)
            if (lines.size > MAX_KEPT_LINES) lines.removeFirst()
            // A file that stops being writable loses the line here; the line stays kept for export.
            logFile?.let { runCatching { it.appendText(line + "\n") } }
        }
        callback?.log(level, text)
    }
}

/**
 * The logger's settings and files. Every instance works on the same process-wide state;
 * [exceptionFactory] builds the errors raised for files that cannot be written.
 */
class InternalDittoLogger<E : Throwable>(private val exceptionFactory: InternalDittoErrorFactory<E>) {
    var isEnabled: Boolean
        get() = LogState.isEnabled
        set(value) { LogState.isEnabled = value }

    var minimumLogLevel: InternalDittoLogLevel
        get() = LogState.minimumLogLevel
        set(value) { LogState.minimumLogLevel = value }

    var customLoggingCallback: InternalDittoCustomLoggingCallback?
        get() = LogState.callback
        set(value) { LogState.callback = value }

    /** Appends each later line to [logFile] (created when missing); null stops writing to a file. */
    fun setLogFile(logFile: String?) {
        val file = logFile?.let(::File)
        if (file != null) ioErrors(file) { Files.write(file.toPath(), ByteArray(0), CREATE, APPEND) }
        synchronized(LogState) { LogState.logFile = file }
    }

    /** Writes the lines kept so far to [path] and returns the number of bytes written. */
    suspend fun exportToFile(path: String): ULong = withContext(Dispatchers.IO) { exportToFileBlocking(path) }

    fun exportToFileBlocking(path: String): ULong {
        val bytes = synchronized(LogState) { LogState.lines.joinToString("") { it + "\n" } }.toByteArray()
        val file = File(path)
        ioErrors(file) { Files.write(file.toPath(), bytes) }
        return bytes.size.toULong()
    }

    private fun ioErrors(file: File, block: () -> Unit) {
        try {
            block()
        } catch (e: IOException) {
            val message = "Cannot write ${file.path}: ${e.message ?: e}"
            throw exceptionFactory.createError(
                when (e) {
                    is NoSuchFileException -> IoErrorReason.IoNotFound(message)
                    is AccessDeniedException -> IoErrorReason.IoPermissionDenied(message)
                    else -> IoErrorReason.IoOperationFailed(message, e)
                }
            )
        }
    }
}
