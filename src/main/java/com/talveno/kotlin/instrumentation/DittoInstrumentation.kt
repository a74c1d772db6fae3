/*
 * Keeps one app-wide instrumentation config; each configure call edits it through a builder,
 * stores the result and forwards it to the internal instrumentation layer, all under one lock.
 */
package com.talveno.kotlin.instrumentation

import com.talveno.internal.instrumentation.InternalDittoInstrumentation
import com.talveno.internal.util.MutexLock

/** App-wide API for the shared Ditto instrumentation config. */
object DittoInstrumentation {
    private val mutex = MutexLock()
    private var config = DittoInstrumentationConfig()

    /** Updates the shared instrumentation config atomically. */
    fun configure(block: DittoInstrumentationConfig.Builder.() -> Unit) {
        mutex.withLock {
            // Because the builder starts from the current config, fields the block does not touch
            // keep their values.
            val builder = DittoInstrumentationConfig.Builder(config)
            builder.block()
            val nextConfig = builder.build()
            config = nextConfig
            InternalDittoInstrumentation.setConfig(nextConfig.toInternal())
        }
    }
}
