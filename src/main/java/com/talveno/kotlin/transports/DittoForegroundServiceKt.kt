/*
 * Adapts the internal foreground-service logger to DittoLog: INFO messages go to DittoLog.i and
 * ERROR messages to DittoLog.e, keeping the caller's tag.
 */
@file:JvmName("DittoForegroundServiceKt")

package com.talveno.kotlin.transports

import com.talveno.internal.transports.foregroundservice.ForegroundServiceLogger
import com.talveno.kotlin.DittoLog

private const val TAG = "DittoForegroundService"

internal val facadeLogger = ForegroundServiceLogger { level, tag, message ->
    when (level) {
        ForegroundServiceLogger.Level.INFO -> DittoLog.i(tag, message)
        ForegroundServiceLogger.Level.ERROR -> DittoLog.e(tag, message)
    }
}
