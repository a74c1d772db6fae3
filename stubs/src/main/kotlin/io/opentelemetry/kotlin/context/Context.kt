// Stand-in for opentelemetry-kotlin's context (no version of it is served): hands on to the Java OpenTelemetry context.
package io.opentelemetry.kotlin.context

/** A trace context: the Java OpenTelemetry context [java]. */
class Context(val java: io.opentelemetry.context.Context) {
    companion object {
        /** The context current on this thread, which spans made without an explicit parent use. */
        fun implicit(): Context = Context(io.opentelemetry.context.Context.current())
    }
}
