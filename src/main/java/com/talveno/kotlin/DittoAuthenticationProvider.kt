/*
 * Wraps an internal authentication provider. The companion's factories build either the
 * development provider or a custom one from a raw string, each through the matching internal
 * factory, and rawValue reads from the wrapped provider.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoAuthenticationProvider

class DittoAuthenticationProvider(
    internal val implementation: InternalDittoAuthenticationProvider
) {

    val rawValue: String
        get() = implementation.rawValue

    companion object {

        fun development(): DittoAuthenticationProvider {
            return DittoAuthenticationProvider(InternalDittoAuthenticationProvider.development())
        }

        fun custom(rawValue: String): DittoAuthenticationProvider {
            return DittoAuthenticationProvider(InternalDittoAuthenticationProvider.custom(rawValue))
        }
    }
}
