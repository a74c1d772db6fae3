// Stand-in for the internal SDK's instrumentation: the process-wide config and a span for each store query.
package com.talveno.internal.instrumentation

import com.talveno.internal.serialization.InternalDittoCborSerializable
import com.talveno.internal.serialization.SerializationHelpers

/** Which sensitive fields a query span records. */
data class InternalDittoInstrumentationRecordingPolicy(
    val recordQueryText: Boolean = false,
    val recordQueryArgs: Boolean = false,
)

/** The process-wide instrumentation settings. */
data class InternalDittoInstrumentationConfig(
    val telemetryProvider: InternalDittoTelemetryProvider = InternalDittoNoopTelemetryProvider,
    val recordingPolicy: InternalDittoInstrumentationRecordingPolicy = InternalDittoInstrumentationRecordingPolicy(),
    val tracingEnabled: Boolean = true,
)

/** Keeps the process-wide config and traces store queries with it. */
object InternalDittoInstrumentation {
    private const val SPAN_NAME = "ditto.query"
    private const val ATTR_OPERATION = "db.operation.name"
    private const val ATTR_QUERY_TEXT = "db.query.text"
    private const val ATTR_QUERY_ARGS = "db.query.arguments"

    @Volatile
    private var current = InternalDittoInstrumentationConfig()

    /** Replaces the process-wide config; queries traced from now on use it. */
    fun setConfig(config: InternalDittoInstrumentationConfig) {
        current = config
    }

    /**
     * Runs [block], the execution of [query], inside a span on the configured provider's tracer
     * while tracing is enabled. The span always names the query's operation (its first word);
     * the query text and its [arguments] (as JSON) only when the recording policy asks for them.
     * A failure of [block] is recorded on the span and rethrown.
     */
    fun <T> traceQuery(query: String, arguments: InternalDittoCborSerializable.Dictionary?, block: () -> T): T {
        val config = current
        if (!config.tracingEnabled) return block()
        val provider = config.telemetryProvider
        val span = provider.tracer.createSpan(SPAN_NAME, provider.implicitContext())
        try {
            span.setStringAttribute(ATTR_OPERATION, query.trim().split(Regex("\\s+"), limit = 2)[0].uppercase())
            if (config.recordingPolicy.recordQueryText) span.setStringAttribute(ATTR_QUERY_TEXT, query)
            if (config.recordingPolicy.recordQueryArgs && arguments != null) {
                span.setStringAttribute(ATTR_QUERY_ARGS, SerializationHelpers.cborToJsonString(arguments))
            }
            return block()
        } catch (e: Throwable) {
            span.recordException(e)
            throw e
        } finally {
            span.end()
        }
    }
}
