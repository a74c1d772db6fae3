/*
 * Adapts a Java OpenTelemetry SDK to DittoTelemetryProvider, by default the global instance. It
 * exposes the tracer and context through the Kotlin OpenTelemetry API via an internal wrapper.
 */
package com.talveno.kotlin.instrumentation

import com.talveno.internal.instrumentation.InternalDittoOpenTelemetryProvider
import io.opentelemetry.api.GlobalOpenTelemetry
import io.opentelemetry.api.OpenTelemetry
import io.opentelemetry.kotlin.context.Context
import io.opentelemetry.kotlin.tracing.Tracer

/** Wraps a Java OpenTelemetry SDK instance for JVM/Android callers. */
class DittoOpenTelemetryProvider(
    sdk: OpenTelemetry = GlobalOpenTelemetry.get(),
) : DittoTelemetryProvider {
    /**
     * The default sdk comes from GlobalOpenTelemetry when this provider is constructed.
     */
    private val implementation = InternalDittoOpenTelemetryProvider(sdk)

    override val tracer: Tracer
        get() = implementation.tracer

    override fun implicitContext(): Context {
        return implementation.implicitContext()
    }
}
