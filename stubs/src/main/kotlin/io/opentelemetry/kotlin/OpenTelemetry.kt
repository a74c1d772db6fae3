// Stand-in for opentelemetry-kotlin's API entry point (no version of it is served): hands on to the Java OpenTelemetry API.
package io.opentelemetry.kotlin

import io.opentelemetry.kotlin.tracing.TracerProvider

/** The Kotlin OpenTelemetry API over the Java OpenTelemetry instance [java]. */
class OpenTelemetry(val java: io.opentelemetry.api.OpenTelemetry) {
    /** The tracer provider of [java]. */
    val tracerProvider: TracerProvider get() = TracerProvider(java.tracerProvider)
}
