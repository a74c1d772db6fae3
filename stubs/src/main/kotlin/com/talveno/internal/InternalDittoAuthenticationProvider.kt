// Stand-in for the internal SDK's authentication provider name.
package com.talveno.internal

/** The name of the provider a token is checked against. */
data class InternalDittoAuthenticationProvider(val rawValue: String) {
    companion object {
        /** The provider for development tokens. */
        fun development() = InternalDittoAuthenticationProvider("__development")

        /** A provider named by the app's own authentication webhook. */
        fun custom(rawValue: String) = InternalDittoAuthenticationProvider(rawValue)
    }
}
