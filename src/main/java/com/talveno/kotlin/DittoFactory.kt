/*
 * Builds the public Ditto entry point by passing the config's internal form, Android platform
 * dependencies, the exception factory and a coroutine scope to the internal factory, then wrapping
 * the result.
 */
package com.talveno.kotlin

import com.talveno.dittoffi.Language
import com.talveno.internal.DefaultAndroidPlatformDependencies
import com.talveno.internal.InternalDittoFactory
import kotlinx.coroutines.CoroutineScope

object DittoFactory {
    fun create(
        config: DittoConfig,
        coroutineScope: CoroutineScope = dittoCoroutineScope()
    ): Ditto {
        // Passing DittoExceptionFactory makes internal failures surface as DittoException
        // subclasses to callers.
        val internalDitto =
            InternalDittoFactory.getInstance(Language.Kotlin).create(
                config.implementation,
                DefaultAndroidPlatformDependencies(),
                DittoExceptionFactory,
                coroutineScope
            )
        return Ditto(internalDitto)
    }
}
