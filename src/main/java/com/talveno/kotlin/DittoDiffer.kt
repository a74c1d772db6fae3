package com.talveno.kotlin

import com.talveno.internal.InternalDittoDiffer

/**
 * The `diff` method can be used to get a `DittoDiff` describing the difference between
 * subsequent query results.
 */
public class DittoDiffer
    /**
     * Per diff's contract, each call is relative to the previous result set, so one instance
     * should follow a single sequence of query results.
     */
    internal constructor(
        private val implementation: InternalDittoDiffer<DittoException>
    ) : DittoResource {

    /**
     * Generates a diff of a result set relative to the previous result set.
     * The diff will describe any insertions, deletions, updates or moves in
     * terms of the given result set. e.g. an insertion will be represented by
     * the index of the inserted item in `items`.
     *
     * @param items query result items
     * @return the diff of the result set
     */
    public fun diff(items: List<DittoQueryResultItem>) =
        implementation.diff(items.map { it.toInternal() }).toFacade()

    // Closing is delegated to the internal differ.
    public override fun close(): Unit = implementation.close()
}

internal fun InternalDittoDiffer<DittoException>.toFacade() = DittoDiffer(this)
