// Stand-in for the internal SDK's telemetry providers: where instrumentation gets its tracer and parent context.
package com.talveno.internal.instrumentation

import io.opentelemetry.kotlin.OpenTelemetry
import io.opentelemetry.kotlin.context.Context
import io.opentelemetry.kotlin.tracing.Tracer

/** Supplies the tracer that query spans are made on and the context they are parented under. */
interface InternalDittoTelemetryProvider {
    val tracer: Tracer

    fun implicitContext(): Context
}

/** Name of the tracer that instrumentation asks a provider's OpenTelemetry for. */
internal const val TRACER_NAME = "com.talveno.ditto"

/** A provider over a Kotlin OpenTelemetry [sdk]. */
class InternalDittoKotlinOpenTelemetryProvider(private val sdk: OpenTelemetry) : InternalDittoTelemetryProvider {
    override val tracer: Tracer get() = sdk.tracerProvider.getTracer(TRACER_NAME)

    override fun implicitContext(): Context = Context.implicit()
}

/** A provider over a Java OpenTelemetry [sdk], through the Kotlin API that hands on to it. */
class InternalDittoOpenTelemetryProvider(sdk: io.opentelemetry.api.OpenTelemetry) :
    InternalDittoTelemetryProvider by InternalDittoKotlinOpenTelemetryProvider(OpenTelemetry(sdk))

/** A provider whose tracer makes no spans (the Java API's no-op OpenTelemetry). */
object InternalDittoNoopTelemetryProvider :
    InternalDittoTelemetryProvider by InternalDittoOpenTelemetryProvider(io.opentelemetry.api.OpenTelemetry.noop())
