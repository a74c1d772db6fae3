/*
 * Provides a singleton logging facade that hands settings, exports and log-file choice to one
 * InternalDittoLogger built with DittoExceptionFactory. The enable flag and the minimum level are
 * delegated properties; the level is converted between the facade and internal enums on each read
 * and write. Log lines reach callers as DittoLogEvent values through a flow that rests on the
 * internal custom logging callback, run in a scope named DittoLogger.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoCustomLoggingCallback
import com.talveno.internal.InternalDittoLogger
import com.talveno.internal.util.InternalCallbackSharedFlowProperty
import com.talveno.internal.util.propertyMap

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.plus

public object DittoLogger {
    private val scope: CoroutineScope =
        dittoCoroutineScope() + CoroutineName("DittoLogger")
    /**
     * Built once when the object is first used and shared by every member below, so a setting
     * written here applies to all later exports and events.
     */
    private val implementation: InternalDittoLogger<DittoException> =
        InternalDittoLogger(exceptionFactory = DittoExceptionFactory)

    public var isEnabled: Boolean by implementation::isEnabled

    /**
     * Reads go through toFacade and writes through toInternal, so callers never see the internal
     * enum.
     */
    public var minimumLogLevel: DittoLogLevel by propertyMap(
        implementation::minimumLogLevel,
        { it.toFacade() },
        { it.toInternal() }
    )

    // Installs a custom logging callback that forwards every log line into a shared flow.
    private val events: Flow<DittoLogEvent> by InternalCallbackSharedFlowProperty(
        scope,
        implementation::customLoggingCallback
    ) { tryEmit ->
        InternalDittoCustomLoggingCallback { level, message ->
            tryEmit(DittoLogEvent(level.toFacade(), message))
        }
    }

    /**
     * Suspending form of the same export; exportToFileBlocking below blocks the calling thread
     * instead.
     */
    public suspend fun exportToFile(path: String): ULong =
        implementation.exportToFile(path)

    public fun exportToFileBlocking(path: String): ULong =
        implementation.exportToFileBlocking(path)

    /**
     * A null argument is passed to the implementation unchanged.
     */
    public fun setLogFile(logFile: String?): Unit = implementation.setLogFile(logFile)

    public fun observeLogEvents(): Flow<DittoLogEvent> = events

    public class DittoLogEvent(public val level: DittoLogLevel, public val message: String) {
        override fun toString(): String = "DittoLogEvent(level=$level, message='$message')"

        /**
         * Two events are equal when their classes match exactly and both their level and their
         * message are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false
            other as DittoLogEvent
            if (level != other.level) return false
            if (message != other.message) return false
            return true
        }

        /**
         * Uses the same two fields as equals, so equal events always hash alike: the hash is 31
         * times the level's hash plus the message's hash.
         */
        override fun hashCode(): Int {
            var result = level.hashCode()
            result = 31 * result + message.hashCode()
            return result
        }
    }
}
