// Stand-in for the internal SDK's foreground service logger: the facade routes it to DittoLog.
package com.talveno.internal.transports.foregroundservice

/** Receives what the foreground service helpers log; the facade forwards it to its own log. */
fun interface ForegroundServiceLogger {
    fun log(level: Level, tag: String, message: String)

    enum class Level { INFO, ERROR }
}
