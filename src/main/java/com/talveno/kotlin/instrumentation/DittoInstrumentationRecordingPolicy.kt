/*
 * Describes which sensitive fields may be captured on data-operation spans: query text and query
 * arguments. Both are off by default, and the policy converts field for field to and from the
 * internal policy type.
 */
package com.talveno.kotlin.instrumentation

import com.talveno.internal.instrumentation.InternalDittoInstrumentationRecordingPolicy

/** Opt-in policy for sensitive instrumentation fields captured on Ditto data-operation spans. */
data class DittoInstrumentationRecordingPolicy(
    val recordQueryText: Boolean = false,
    val recordQueryArgs: Boolean = false,
) {
    companion object {
        fun all(): DittoInstrumentationRecordingPolicy =
            DittoInstrumentationRecordingPolicy(
                recordQueryText = true,
                recordQueryArgs = true,
            )

        /**
         * Equal to the no-argument constructor; DittoInstrumentationConfig uses it as its default
         * policy.
         */
        fun none(): DittoInstrumentationRecordingPolicy =
            DittoInstrumentationRecordingPolicy(
                recordQueryText = false,
                recordQueryArgs = false,
            )
    }
}

/**
 * This and toFacade below copy both flags one to one, so converting a policy to the internal type
 * and back gives an equal policy.
 */
internal fun DittoInstrumentationRecordingPolicy.toInternal(): InternalDittoInstrumentationRecordingPolicy =
    InternalDittoInstrumentationRecordingPolicy(
        recordQueryText = recordQueryText,
        recordQueryArgs = recordQueryArgs,
    )

internal fun InternalDittoInstrumentationRecordingPolicy.toFacade(): DittoInstrumentationRecordingPolicy =
    DittoInstrumentationRecordingPolicy(
        recordQueryText = recordQueryText,
        recordQueryArgs = recordQueryArgs,
    )
