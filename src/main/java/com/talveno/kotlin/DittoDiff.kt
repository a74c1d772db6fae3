/*
 * Exposes an internal diff result as index sets for insertions, deletions and updates, plus a list
 * of from/to moves. Each public property is read from the wrapped value once, when the facade is
 * built. Equality, hashing and text all delegate to the wrapped internal objects.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoDiff

/**
 * The result of a diff performed with a `DittoDiffer`.
 */
public class DittoDiff
    internal constructor(
        internal val implementation: InternalDittoDiff
    ) {

    public val insertions: Set<Int> = implementation.insertions

    public val deletions: Set<Int> = implementation.deletions

    public val updates: Set<Int> = implementation.updates

    // The map call builds a new list, so each Move wrapper is created once here rather than on
    // every access.
    public val moves: List<Move> = implementation.moves.map { it.toFacade() }

    override fun toString() = implementation.toString()

    override fun equals(other: Any?): Boolean {
        // Only the wrapped value is compared, which keeps this consistent with hashCode.
        if (other !is DittoDiff) return false
        return implementation == other.implementation
    }

    override fun hashCode() = implementation.hashCode()

    public class Move
        internal constructor(internal val implementation: InternalDittoDiff.Move) {

        public val from: Int = implementation.from

        public val to: Int = implementation.to

        override fun toString() = implementation.toString()

        override fun equals(other: Any?): Boolean {
            if (other !is Move) return false
            return implementation == other.implementation
        }

        override fun hashCode() = implementation.hashCode()
    }
}

internal fun DittoDiff.toInternal() = implementation

internal fun InternalDittoDiff.toFacade() = DittoDiff(this)

internal fun DittoDiff.Move.toInternal() = implementation

internal fun InternalDittoDiff.Move.toFacade() = DittoDiff.Move(this)
