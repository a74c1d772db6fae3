package com.talveno.kotlin.instrumentation

import com.talveno.internal.instrumentation.InternalDittoInstrumentationConfig

/** Instrumentation metadata configuration shared across started Ditto instances. */
@ConsistentCopyVisibility
data class DittoInstrumentationConfig internal constructor(
    val telemetryProvider: DittoTelemetryProvider = DittoNoopTelemetryProvider,
    val recordingPolicy: DittoInstrumentationRecordingPolicy = DittoInstrumentationRecordingPolicy.none(),
    val tracingEnabled: Boolean = true,
) {
    /** Mutable builder used by [DittoInstrumentation.configure]. */
    class Builder internal constructor(
        private var config: DittoInstrumentationConfig,
    ) {
        /**
         * Setters swap in a copy instead of mutating, so the config handed in stays as it was and
         * only build exposes the result.
         */
        var telemetryProvider: DittoTelemetryProvider
            get() = config.telemetryProvider
            set(value) {
                config = config.copy(telemetryProvider = value)
            }

        var recordingPolicy: DittoInstrumentationRecordingPolicy
            get() = config.recordingPolicy
            set(value) {
                config = config.copy(recordingPolicy = value)
            }

        var tracingEnabled: Boolean
            get() = config.tracingEnabled
            set(value) {
                config = config.copy(tracingEnabled = value)
            }

        /** Opts into query text capture while keeping the rest of the policy unchanged. */
        fun recordQueryText() {
            // Only one flag changes and the other is kept. For example, none() becomes (text=true,
            // args=false), and an earlier recordQueryArgs() call still holds.
            recordingPolicy = recordingPolicy.copy(recordQueryText = true)
        }

        /** Opts into query args capture while keeping the rest of the policy unchanged. */
        fun recordQueryArgs() {
            recordingPolicy = recordingPolicy.copy(recordQueryArgs = true)
        }

        /**
         * Returns the latest copy. If no setter ran, this is the same config the builder was
         * given.
         */
        fun build(): DittoInstrumentationConfig = config
    }
}

/**
 * The telemetry provider is wrapped in an adapter. The policy and tracing flag are converted or
 * copied field for field.
 */
internal fun DittoInstrumentationConfig.toInternal(): InternalDittoInstrumentationConfig =
    InternalDittoInstrumentationConfig(
        telemetryProvider = telemetryProvider.toInternal(),
        recordingPolicy = recordingPolicy.toInternal(),
        tracingEnabled = tracingEnabled,
    )
