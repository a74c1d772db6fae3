package com.talveno.kotlin

import com.talveno.internal.InternalDittoQueryResult
import com.talveno.internal.util.getValue
import com.talveno.internal.util.mapEach
import com.talveno.kotlin.serialization.DittoCborSerializable
import com.talveno.kotlin.serialization.toFacade

/**
 * A query result returned from [Ditto.Store.execute].
 *
 * Since live queries also return a DittoQueryResult represenation for each
 * update to the live query, any DittoQueryResult must be closed when it is not needed
 * to avoid using file locks and disk space.
 *
 * Retaining a reference to a DittoQueryResult will keep its items
 * materialized in run-time memory while the DittoQueryResult is not closed.
 */
public class DittoQueryResult(
    private val implementation: InternalDittoQueryResult<DittoException>
) : DittoResource {
    /** The items found for the query. */
    public val items: List<DittoQueryResultItem> by implementation::items.mapEach { it.toFacade() }

    /** The commit ID for the query. */
    public val commitId: ULong?
        get() = implementation.commitId

    /** The documents which have mutated as a result of this query.  This can only be used
     * when the DQL statement specified the _id field of the documents.
     */
    public fun mutatedDocumentIds(): Set<DittoCborSerializable> {
        // toSet drops duplicate IDs after conversion, compared by the equality of the facade
        // values.
        return implementation.mutatedDocumentIds().map { it.toFacade() }.toSet()
    }

    /**
     * Every result must be closed, including each live-query update, to release file locks and
     * disk space.
     */
    override fun close() {
        implementation.close()
    }

    /**
     * This state is read from the implementation and is kept internal, out of the public API.
     */
    internal val isClosed: Boolean
        get() = implementation.isClosed
}
