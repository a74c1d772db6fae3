package com.talveno.kotlin

import com.talveno.internal.InternalDittoTransactionInfo

/**
 * Each property reads through to the internal info on every access rather than keeping its own
 * copy.
 */
class DittoTransactionInfo(private val implementation: InternalDittoTransactionInfo) {
    /** A unique identifier for this transaction. */
    val id by implementation::id

    /** A hint to disambiguate between multiple different transactions. */
    val hint by implementation::hint

    /** Is this transaction read-only? */
    val isReadOnly by implementation::isReadOnly

    /**
     * Equality and hashing both defer to the internal info, which keeps them consistent with each
     * other.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is DittoTransactionInfo) return false

        return implementation == other.implementation
    }

    override fun hashCode(): Int = implementation.hashCode()

    override fun toString(): String = implementation.toString()
}
