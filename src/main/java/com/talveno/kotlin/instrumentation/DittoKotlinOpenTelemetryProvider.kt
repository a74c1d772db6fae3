/*
 * Adapts a Kotlin OpenTelemetry SDK to DittoTelemetryProvider. It passes tracer and
 * implicit-context requests to an internal wrapper built once per instance.
 */
package com.talveno.kotlin.instrumentation

import com.talveno.internal.instrumentation.InternalDittoKotlinOpenTelemetryProvider
import io.opentelemetry.kotlin.OpenTelemetry
import io.opentelemetry.kotlin.context.Context
import io.opentelemetry.kotlin.tracing.Tracer

/** Wraps a Kotlin OpenTelemetry SDK instance for Ditto instrumentation metadata. */
class DittoKotlinOpenTelemetryProvider(
    sdk: OpenTelemetry,
) : DittoTelemetryProvider {
    private val implementation = InternalDittoKotlinOpenTelemetryProvider(sdk)

    /**
     * Read from the wrapper on every access instead of being cached here.
     */
    override val tracer: Tracer
        get() = implementation.tracer

    override fun implicitContext(): Context {
        return implementation.implicitContext()
    }
}
