package com.talveno.kotlin

import com.talveno.internal.InternalDittoQueryResultItem
import com.talveno.internal.util.map
import com.talveno.kotlin.serialization.DittoCborSerializable
import com.talveno.kotlin.serialization.toFacade

/**
 * Represents an item in a [DittoQueryResult].
 *
 * Each result item contains the underlying data in either a materialized or dematerialized state.
 *
 * Only the data points involved in the query's results are necessarily materialized in run-time memory.
 */
public class DittoQueryResultItem internal constructor(internal val implementation: InternalDittoQueryResultItem<DittoException>) : DittoResource {
    /**
     * Returns the item data as a Dictionary.
     *
     * Returns immediately in the case the item were previously materialized.
     */
    public val value: DittoCborSerializable.Dictionary by implementation::value.map { it.toFacade() }

    /**
     * Indicates whether this item is currently materialized.
     */
    public val isMaterialized: Boolean
        get() = implementation.isMaterialized

    /**
     * Materializes the item.
     * If the contents of the item were previously dematerialized, this acquires the
     * appropriate file lock and keeps the item contents in run-time memory until [dematerialize] is called.
     *
     * The item is internally reference-counted,
     * so several calls to [materialize] require an equal amount of [dematerialize] calls.
     *
     * If the item was already materialized, it returns the DittoCborSerializable.Dictionary for immediate consumption.
     * If it was previously dematerialized, it will return `null` as it may take some time to materialize it from disk on certain devices.
     */
    public fun materialize(): DittoCborSerializable.Dictionary? =
        implementation.materialize()?.toFacade()

    /**
     * Releases a reference to the materialized item.
     * When all the references to the item are gone, the contents are dematerialized.
     */
    public fun dematerialize() {
        // Each call releases one reference taken by materialize. The contents are dropped only
        // when the count reaches zero, so a materialize call without a matching dematerialize
        // keeps the data in memory.
        implementation.dematerialize()
    }

    /**
     * Returns the item contents in serialized form.
     */
    public fun cborData(): ByteArray = implementation.cborData()

    /**
     * Returns the item contents as a JSON string.
     */
    public fun jsonString(): String = implementation.jsonString()

    /**
     * As a DittoResource, this item can be scoped with use { }. This close does not call
     * dematerialize, so materialize and dematerialize calls still need to be balanced separately.
     */
    override fun close() {
        implementation.close()
    }
}
