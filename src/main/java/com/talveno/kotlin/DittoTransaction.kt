package com.talveno.kotlin

import com.talveno.internal.InternalDittoTransaction
import com.talveno.internal.InternalDittoTransactionInfo
import com.talveno.internal.util.map
import com.talveno.kotlin.serialization.DittoCborSerializable
import com.talveno.kotlin.serialization.toInternal
import com.talveno.kotlin.serialization.toInternalCborOrThrow

/**
 * Public wrapper over an internal transaction. Every query method converts the arguments first,
 * then hands the call to the internal transaction.
 */
class DittoTransaction(
    internal val implementation: InternalDittoTransaction<DittoException>
) {
    /** Information about this active transaction. */
    val info: DittoTransactionInfo by implementation::info.map(InternalDittoTransactionInfo::toFacade)

    /**
     * Run the query, discarding its result.
     *
     * @param query supports the same DQL syntax as `DittoStore.execute`.
     * @param arguments is a map of values to inject into the query.
     * @throws DittoException
     */
    @Throws(DittoException::class)
    suspend fun execute(
        query: String,
        arguments: DittoCborSerializable.Dictionary = DittoCborSerializable.Dictionary()
    ) {
        // Arguments are converted before the internal call, so a conversion failure means the
        // query never runs.
        implementation.execute(query, arguments.toInternal())
    }

    /**
     * Run the query, and apply the handler to the result. The result will be closed
     * when the handler exits.
     *
     * @param query The query to run.
     * @param arguments is a map of values to inject into the query.
     * @param handler The handler to apply to the results.
     * @throws DittoException
     * @return The handler's return
     */
    @Throws(DittoException::class)
    suspend fun <R> execute(
        query: String,
        arguments: DittoCborSerializable.Dictionary = DittoCborSerializable.Dictionary(),
        handler: (DittoQueryResult) -> R
    ): R = implementation.execute(query, arguments.toInternal()) { result ->
        handler(result.toFacade())
    }

    /**
     * Run a query and return the raw result. **The user must close the result when done.**
     *
     * @param query supports the same DQL syntax as `DittoStore.execute`.
     * @param arguments is a map of values to inject into the query.
     * @throws DittoException
     * @return a DittoQueryResult
     */
    @Throws(DittoException::class)
    suspend fun executeRaw(
        query: String,
        arguments: DittoCborSerializable.Dictionary = DittoCborSerializable.Dictionary()
    ): DittoQueryResult = implementation.executeRaw(query, arguments.toInternal()).toFacade()

    /**
     * Outcome of a transaction block. Each variant holds its internal counterpart so that
     * toInternal can hand it back without rebuilding it.
     */
    sealed class Result<out T> {
        internal abstract val implementation: InternalDittoTransaction.Result<T>

        class Commit<out T>(
            override val implementation: InternalDittoTransaction.Result.Commit<T>
        ) : Result<T>() {
            // Wraps a plain value in a new internal Commit.
            constructor(value: T) : this(InternalDittoTransaction.Result.Commit<T>(value))

            val value by implementation::value

            // Two Commits are equal when their internal Commits are equal, which is not
            // necessarily the same wrapper instance.
            override fun equals(other: Any?): Boolean {
                if (other !is Commit<*>) return false

                return implementation == other.implementation
            }

            override fun hashCode(): Int = implementation.hashCode()

            override fun toString(): String = implementation.toString()

            companion object {
                // Lets callers write Commit() when the transaction yields no value.
                operator fun invoke(): Commit<Unit> = Commit(Unit)
            }
        }

        // Singleton, so the conversion from internal to public always gives this same instance.
        object Rollback : Result<Nothing>() {
            override fun toString(): String  = "Rollback"

            override fun hashCode(): Int = 1789672438 + 1

            /**
             * Equal only to the Rollback object itself.
             */
            override fun equals(other: Any?): Boolean {
                if (other is Rollback) return javaClass === Rollback::class.java
                return false
            }

            override val implementation: InternalDittoTransaction.Result<Nothing>
                get() = InternalDittoTransaction.Result.Rollback
        }
    }

    /**
     * Run a query. The result of the query is ignored, so only side-effects
     * should be performed.
     *
     * @param query supports the same DQL syntax as `DittoStore.execute`.
     * @param arguments is a map of values to inject into the query.
     * @throws DittoException if an error occurred.
     */
    @Throws(DittoException::class)
    suspend fun execute( query: String, arguments: Map<String, Any?>?) {
        // Plain map form. The nullable map is converted to CBOR before the internal call runs.
        implementation.execute(query, arguments.toInternalCborOrThrow())
    }

    /**
     * Runs a query, and applies the handler to the result. The handler's result will be returned.
     *
     * @param query supports the same DQL syntax as `DittoStore.execute`.
     * @param arguments is a map of values to inject into the query.
     * @param handler Callback on success
     * @throws DittoException if an error occurred.
     * @return The handler's return
     */
    @Throws(DittoException::class)
    suspend fun <R> execute(
        query: String,
        arguments: Map<String, Any?>?,
        handler: (DittoQueryResult) -> R,
    ): R = implementation.execute(query, arguments.toInternalCborOrThrow()) { result ->
        handler(result.toFacade())
    }

    /**
     * Runs a query and return the raw result. **The user must close the result when done.**
     *
     * @param query supports the same DQL syntax as `DittoStore.execute`.
     * @param arguments is a map of values to inject into the query.
     * @throws DittoException if an error occurred.
     * @return a DittoQueryResult when operation is complete
     */
    @Throws(DittoException::class)
    suspend fun executeRaw(
        query: String,
        arguments: Map<String, Any?>?,
    ): DittoQueryResult =
        implementation.executeRaw(query, arguments.toInternalCborOrThrow()).toFacade()
}
