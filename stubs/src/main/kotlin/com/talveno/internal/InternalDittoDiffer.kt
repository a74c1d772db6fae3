// Stand-in for the internal SDK's differ: compares consecutive query results by their documents' _id.
package com.talveno.internal

import com.talveno.internal.serialization.InternalDittoCborSerializable

/**
 * Remembers the last result it was given (each item's _id and CBOR bytes) and describes the next
 * one relative to it. Items kept in both results whose relative order changed are moves: all but
 * the longest run that kept its order.
 */
class InternalDittoDiffer<E : Throwable> {
    private var previous: List<Pair<InternalDittoCborSerializable, ByteArray>> = emptyList()

    @Synchronized
    fun diff(items: List<InternalDittoQueryResultItem<E>>): InternalDittoDiff {
        val current = items.map { it.documentId to it.data }
        val oldIndex = previous.withIndex().associate { (i, entry) -> entry.first to i }
        val newIndex = current.withIndex().associate { (i, entry) -> entry.first to i }
        val kept = previous.indices.filter { previous[it].first in newIndex }
        val targets = kept.map { newIndex.getValue(previous[it].first) }
        val inOrder = longestIncreasing(targets)
        val diff = InternalDittoDiff(
            insertions = current.indices.filter { current[it].first !in oldIndex }.toSet(),
            deletions = previous.indices.filter { previous[it].first !in newIndex }.toSet(),
            updates = current.indices.filter { i ->
                oldIndex[current[i].first]?.let { !previous[it].second.contentEquals(current[i].second) } == true
            }.toSet(),
            moves = kept.indices.filter { it !in inOrder }.map { InternalDittoDiff.Move(kept[it], targets[it]) },
        )
        previous = current
        return diff
    }

    /** Forgets the remembered result. */
    @Synchronized
    fun close() {
        previous = emptyList()
    }

    /** Positions of one longest strictly increasing subsequence of [values]. */
    private fun longestIncreasing(values: List<Int>): Set<Int> {
        val length = IntArray(values.size) { 1 }
        val before = IntArray(values.size) { -1 }
        for (i in values.indices) for (j in 0 until i) {
            if (values[j] < values[i] && length[j] + 1 > length[i]) {
                length[i] = length[j] + 1
                before[i] = j
            }
        }
        var k = length.indices.maxByOrNull { length[it] } ?: return emptySet()
        return buildSet { while (k >= 0) { add(k); k = before[k] } }
    }
}
