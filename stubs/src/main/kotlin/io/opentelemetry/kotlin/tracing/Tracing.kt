// Stand-in for opentelemetry-kotlin's tracing API (no version of it is served): hands on to the Java OpenTelemetry tracing API.
package io.opentelemetry.kotlin.tracing

import io.opentelemetry.api.trace.StatusCode
import io.opentelemetry.kotlin.context.Context

/** Hands out tracers of the Java tracer provider [java]. */
class TracerProvider(val java: io.opentelemetry.api.trace.TracerProvider) {
    fun getTracer(name: String): Tracer = Tracer(java.get(name))
}

/** Makes spans on the Java tracer [java]. */
class Tracer(val java: io.opentelemetry.api.trace.Tracer) {
    /** Starts a span named [name] under [parentContext]. */
    fun createSpan(name: String, parentContext: Context): Span =
        Span(java.spanBuilder(name).setParent(parentContext.java).startSpan())
}

/** A started span: the Java span [java]. */
class Span(val java: io.opentelemetry.api.trace.Span) {
    fun setStringAttribute(key: String, value: String) {
        java.setAttribute(key, value)
    }

    /** Records [exception] on the span and marks the span as failed. */
    fun recordException(exception: Throwable) {
        java.recordException(exception)
        java.setStatus(StatusCode.ERROR, exception.message ?: exception.toString())
    }

    fun end() = java.end()
}
