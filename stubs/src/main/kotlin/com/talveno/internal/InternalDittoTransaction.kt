// Stand-in for the internal SDK's transaction: runs queries on a private copy of the store's
// documents, which the store applies as one commit when the block returns Commit.
package com.talveno.internal

import com.talveno.internal.serialization.InternalDittoCborSerializable

class InternalDittoTransaction<E : Throwable> internal constructor(
    val info: InternalDittoTransactionInfo,
    private val store: InternalDittoStore<E>,
    internal val documents: DqlDocuments,
) {
    /** The collections this transaction's writes changed. */
    internal val changedCollections = mutableSetOf<String>()

    suspend fun execute(query: String, arguments: InternalDittoCborSerializable.Dictionary) {
        executeRaw(query, arguments).close()
    }

    suspend fun <R> execute(
        query: String,
        arguments: InternalDittoCborSerializable.Dictionary,
        handler: (InternalDittoQueryResult<E>) -> R,
    ): R {
        val result = executeRaw(query, arguments)
        return try { handler(result) } finally { result.close() }
    }

    suspend fun executeRaw(
        query: String,
        arguments: InternalDittoCborSerializable.Dictionary,
    ): InternalDittoQueryResult<E> {
        val outcome = store.evaluate(query, arguments, documents, info.isReadOnly)
        outcome.changedCollection?.let(changedCollections::add)
        return store.result(outcome, null)
    }

    sealed class Result<out T> {
        data class Commit<out T>(val value: T) : Result<T>()

        object Rollback : Result<Nothing>() {
            override fun toString(): String = "Rollback"
        }
    }
}
