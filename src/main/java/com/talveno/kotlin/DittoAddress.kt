package com.talveno.kotlin

import com.talveno.internal.InternalDittoAddress

/**
 * A Ditto-specific representation of a network address.
 *
 * [DittoAddress] is a utility class that wraps a network address and provides a convenient way to
 * compare and print the address.
 */

public class DittoAddress
internal constructor(private val implementation: InternalDittoAddress) {
    // Equality and hashing both go to the wrapped address. Two wrappers of equal addresses
    // therefore match as map or set keys.
    override fun equals(other: Any?): Boolean {
        if (other !is DittoAddress) {
            return false
        }
        return this.implementation == other.implementation
    }

    override fun hashCode(): Int {
        return implementation.hashCode()
    }

    override fun toString(): String {
        return implementation.toString()
    }

}

/**
 * Returns a new wrapper on each call, so compare results with equals, not by identity.
 */
internal inline fun InternalDittoAddress.toFacade(): DittoAddress {
    return DittoAddress(this)
}
