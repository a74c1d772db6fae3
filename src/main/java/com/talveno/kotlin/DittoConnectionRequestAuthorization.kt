package com.talveno.kotlin

/**
 * The answer given to a connection request. It is turned into the internal enum by toInternal.
 */
enum class DittoConnectionRequestAuthorization {
    /**
     * Allow a connection request.
     */
    Allow,

    /**
     * Deny a connection request.
     */
    Deny,
}
