// Stand-in for the internal SDK's diff value: the changes between two consecutive query results.
package com.talveno.internal

/**
 * Insertions and updates are indexes in the new result, deletions indexes in the old one; a move
 * takes an item kept in both from its old index to its new one.
 */
data class InternalDittoDiff(
    val insertions: Set<Int>,
    val deletions: Set<Int>,
    val updates: Set<Int>,
    val moves: List<Move>,
) {
    data class Move(val from: Int, val to: Int)
}
