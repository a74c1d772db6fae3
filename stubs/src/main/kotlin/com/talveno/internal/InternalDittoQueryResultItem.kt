// Stand-in for the internal SDK's query result item: one document, kept as CBOR bytes and decoded
// (materialized) on demand with reference counting.
package com.talveno.internal

import com.talveno.internal.error.InternalDittoErrorFactory
import com.talveno.internal.error.InternalDittoErrorReason
import com.talveno.internal.serialization.InternalDittoCborSerializable
import com.talveno.internal.serialization.SerializationHelpers

class InternalDittoQueryResultItem<E : Throwable> internal constructor(
    internal val documentId: InternalDittoCborSerializable,
    internal val data: ByteArray,
    private val errorFactory: InternalDittoErrorFactory<E>,
) {
    private var references = 0
    private var materialized: InternalDittoCborSerializable.Dictionary? = null
    private var closed = false

    /** The document: the materialized copy when there is one, else decoded from the bytes. */
    val value: InternalDittoCborSerializable.Dictionary
        @Synchronized get() = checkOpen().let { materialized ?: decode() }

    val isMaterialized: Boolean
        @Synchronized get() = references > 0

    /**
     * Takes a reference; returns the document when it was materialized already, else materializes
     * it and returns null.
     */
    @Synchronized
    fun materialize(): InternalDittoCborSerializable.Dictionary? {
        checkOpen()
        val before = materialized
        references++
        if (before == null) materialized = decode()
        return before
    }

    /** Releases a reference; the last one drops the materialized copy. */
    @Synchronized
    fun dematerialize() {
        if (references > 0 && --references == 0) materialized = null
    }

    @Synchronized
    fun cborData(): ByteArray = checkOpen().let { data.copyOf() }

    fun jsonString(): String = SerializationHelpers.cborToJsonString(value)

    /** Releases the item: its contents can no longer be read. */
    @Synchronized
    fun close() {
        closed = true
        materialized = null
    }

    private fun decode() = SerializationHelpers.decodeCbor(data) as InternalDittoCborSerializable.Dictionary

    private fun checkOpen() {
        if (closed) {
            throw errorFactory.createError(
                InternalDittoErrorReason.StoreErrorReason.QueryError("The query result item is closed"),
            )
        }
    }
}
