// Stand-in for the internal SDK's query result: items, commit id and the ids a write changed.
package com.talveno.internal

import com.talveno.internal.serialization.InternalDittoCborSerializable

class InternalDittoQueryResult<E : Throwable> internal constructor(
    val items: List<InternalDittoQueryResultItem<E>>,
    /** The commit a write made; null for a read, and for a write inside a transaction. */
    val commitId: ULong?,
    private val mutatedIds: List<InternalDittoCborSerializable>,
) {
    @Volatile
    var isClosed: Boolean = false
        private set

    /** The _id values of the documents the statement inserted, updated or deleted. */
    fun mutatedDocumentIds(): List<InternalDittoCborSerializable> = mutatedIds

    /** Closes the result and its items. */
    fun close() {
        isClosed = true
        items.forEach { it.close() }
    }
}
