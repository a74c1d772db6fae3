package com.talveno.kotlin.instrumentation

import io.opentelemetry.kotlin.context.Context
import io.opentelemetry.kotlin.tracing.Tracer

/** Supplies the Kotlin OTEL tracer and ambient context Ditto should parent its spans under. */
interface DittoTelemetryProvider {
    val tracer: Tracer

    fun implicitContext(): Context
}

/**
 * Each call builds a new adapter that forwards to this provider rather than copying its values.
 */
internal fun DittoTelemetryProvider.toInternal(): DittoTelemetryProviderInternalAdapter =
    DittoTelemetryProviderInternalAdapter(this)
