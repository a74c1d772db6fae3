/*
 * Exposes an internal authentication status read-only: whether it is authenticated and a user id
 * that may be null, with equality, hashing and text form all deferring to the wrapped status.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoAuthenticationStatus

class DittoAuthenticationStatus(
    internal val implementation: InternalDittoAuthenticationStatus
) {

    val isAuthenticated: Boolean
        get() = implementation.isAuthenticated

    val userId: String?
        get() = implementation.userId

    override fun equals(other: Any?): Boolean {
        if (other !is DittoAuthenticationStatus) return false
        return this.implementation == other.implementation
    }

    override fun hashCode(): Int {
        return implementation.hashCode()
    }

    override fun toString(): String {
        return implementation.toString()
    }
}
