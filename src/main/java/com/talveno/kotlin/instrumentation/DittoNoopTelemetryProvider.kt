/*
 * Serves as the default provider in DittoInstrumentationConfig. It forwards the tracer and
 * implicit context to the internal no-op provider.
 */
package com.talveno.kotlin.instrumentation

import com.talveno.internal.instrumentation.InternalDittoNoopTelemetryProvider
import io.opentelemetry.kotlin.context.Context
import io.opentelemetry.kotlin.tracing.Tracer

/** Ditto telemetry provider that does not publish spans. */
internal object DittoNoopTelemetryProvider : DittoTelemetryProvider {
    override val tracer: Tracer
        get() = InternalDittoNoopTelemetryProvider.tracer

    override fun implicitContext(): Context {
        return InternalDittoNoopTelemetryProvider.implicitContext()
    }
}
