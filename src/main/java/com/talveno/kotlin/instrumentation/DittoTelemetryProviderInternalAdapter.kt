/*
 * Lets the internal instrumentation layer use any public DittoTelemetryProvider through the
 * internal provider interface.
 */
package com.talveno.kotlin.instrumentation

import com.talveno.internal.instrumentation.InternalDittoTelemetryProvider
import io.opentelemetry.kotlin.context.Context
import io.opentelemetry.kotlin.tracing.Tracer

internal class DittoTelemetryProviderInternalAdapter(
    internal val implementation: DittoTelemetryProvider,
) : InternalDittoTelemetryProvider {
    /**
     * Each read of tracer goes to the wrapped provider's tracer property.
     */
    override val tracer: Tracer by implementation::tracer

    override fun implicitContext(): Context {
        return implementation.implicitContext()
    }
}
