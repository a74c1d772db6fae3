/*
 * Wraps an internal store in a public facade. Query, observation, transaction and attachment calls
 * convert their arguments to the internal form, delegate to the wrapped store, and convert
 * returned results, diffs, observers and attachments back with toFacade. The query methods come in
 * overload sets: a Dictionary converted with toInternal, an ArgumentsMap converted with
 * toInternalCborOrThrow, and a reified T first encoded by serializableToArgumentsDictionary and
 * then forwarded to a non-generic overload. Caller callbacks are wrapped in lambdas so they see
 * facade types rather than internal ones. The class keeps no state beyond the wrapped
 * implementation.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoStore
import com.talveno.internal.util.getValue
import com.talveno.internal.util.mapEachSet
import com.talveno.kotlin.serialization.DittoCborSerializable.Dictionary
import com.talveno.kotlin.serialization.serializableToArgumentsDictionary
import com.talveno.kotlin.serialization.toInternal
import com.talveno.kotlin.serialization.toInternalCborOrThrow
import java.io.InputStream
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.serializer

/**
 * Creates a new facade on every call, so two calls over the same internal store yield distinct
 * DittoStore objects that share one implementation.
 */
internal fun InternalDittoStore<DittoException>.toFacade(): DittoStore {
    return DittoStore(this)
}

class DittoStore(
    implementation: InternalDittoStore<DittoException>,
) {
    /**
     * The only state. Being internal, it cannot be used from the public inline overloads below, so
     * those must delegate to public overloads instead of calling the store directly.
     */
    internal val implementation = implementation;

    // region Perform Queries
    @Throws(DittoException::class)
    public suspend fun execute(
        query: String,
        arguments: Dictionary = Dictionary()
    ): Unit {
        // Arguments default to an empty Dictionary, so a query without parameters still goes
        // through toInternal instead of passing null.
        return implementation.execute(query, arguments.toInternal())
    }

    /**
     * JvmSynthetic hides this overload from Java, which cannot supply a reified type argument;
     * Java callers go through the Dictionary or ArgumentsMap overloads.
     */
    @Throws(DittoException::class)
    @JvmSynthetic
    public suspend inline fun <reified T> execute(
        query: String,
        arguments: T
    ): Unit {
        // Because T is reified, serializer<T>() is looked up from T's static type at the call
        // site; a type with no serializer makes it throw before the store is reached.
        val dictionaryMap = serializableToArgumentsDictionary(arguments, serializer<T>())
        return execute(query, dictionaryMap)
    }

    @Suppress(names = ["SYNTHETIC"])
    @Throws(DittoException::class)
    public suspend fun <R> execute(
        query: String,
        arguments: Dictionary = Dictionary(),
        handler: (result: DittoQueryResult) -> R
    ): R {
        // The handler runs inside the internal call with a facade result, and whatever it returns
        // becomes this method's return value R.
        return implementation.execute(query, arguments.toInternal()) { result ->
            handler(result.toFacade())
        }
    }

    @Throws(DittoException::class)
    @JvmSynthetic
    public suspend inline fun <reified T, R> execute(
        query: String,
        arguments: T,
        noinline handler: (result: DittoQueryResult) -> R
    ): R {
        val dictionaryMap = serializableToArgumentsDictionary(arguments, serializer<T>())
        return execute(query, dictionaryMap, handler)
    }

    @Throws(DittoException::class, IllegalArgumentException::class)
    public suspend fun execute(
        query: String,
        arguments: ArgumentsMap?
    ): Unit {
        // Unlike the observer overloads, a null ArgumentsMap is not short-circuited with ?.; it is
        // handed to toInternalCborOrThrow as a nullable receiver, and IllegalArgumentException is
        // declared for arguments that conversion rejects.
        return implementation.execute(query, arguments.toInternalCborOrThrow())
    }

    @Suppress(names = ["SYNTHETIC"])
    @Throws(DittoException::class, IllegalArgumentException::class)
    public suspend fun <R> execute(
        query: String,
        arguments: ArgumentsMap?,
        handler: (result: DittoQueryResult) -> R
    ): R {
        return implementation.execute(query, arguments.toInternalCborOrThrow()) { result ->
            handler(result.toFacade())
        }
    }
    // endregion

    // region Fetch Documents
    @Throws(DittoException::class)
    public suspend fun executeRaw(
        query: String,
        arguments: Dictionary = Dictionary()
    ): DittoQueryResult {
        // Returns the whole query result wrapped as a facade instead of passing it to a handler.
        return implementation.executeRaw(query, arguments.toInternal()).toFacade()
    }

    @Throws(DittoException::class)
    @JvmSynthetic
    public suspend inline fun <reified T> executeRaw(
        query: String,
        arguments: T
    ): DittoQueryResult {
        val dictionaryMap = serializableToArgumentsDictionary(arguments, serializer<T>())
        return executeRaw(query, dictionaryMap)
    }

    @Throws(DittoException::class)
    public suspend fun executeRaw(
        query: String,
        arguments: ArgumentsMap?
    ): DittoQueryResult {
        return implementation.executeRaw(query, arguments.toInternalCborOrThrow()).toFacade()
    }
    // endregion

    // region Register Observer
    public fun registerObserver(
        query: String,
        arguments: Dictionary? = null,
        eventHandler: suspend (result: DittoQueryResult) -> Unit
    ): DittoStoreObserver {
        // Not suspending: it returns an observer handle right away, and the store later calls the
        // wrapper, which converts a result before eventHandler runs. A null Dictionary stays null
        // through ?. and reaches the store as null.
        return implementation.registerObserver(
            query,
            arguments?.toInternal(),
            { result -> eventHandler(result.toFacade()) }
        ).toFacade()
    }

    @JvmSynthetic
    public inline fun <reified T> registerObserver(
        query: String,
        arguments: T,
        noinline eventHandler: suspend (result: DittoQueryResult) -> Unit
    ): DittoStoreObserver {
        val dictionaryMap = serializableToArgumentsDictionary(arguments, serializer<T>())
        return registerObserver(query, dictionaryMap, eventHandler)
    }

    public fun registerObserver(
        query: String,
        arguments: ArgumentsMap?,
        eventHandler: suspend (result: DittoQueryResult) -> Unit
    ): DittoStoreObserver {
        // Here ?. skips conversion for a null map, so toInternalCborOrThrow only runs when a map
        // is given.
        return implementation.registerObserver(
            query,
            arguments?.toInternalCborOrThrow(),
            { result -> eventHandler(result.toFacade()) }
        ).toFacade()
    }
    // endregion

    // region Collect
    @Throws(DittoException::class)
    public suspend fun collect(
        query: String,
        arguments: Dictionary? = null,
        eventHandler: suspend (result: DittoQueryResult) -> Unit
    ): Unit {
        // Suspending counterpart of registerObserver that returns Unit rather than an observer
        // handle; a delivered result is converted before eventHandler sees it.
        return implementation.collect(
            query,
            arguments?.toInternal(),
            { result -> eventHandler(result.toFacade()) }
        )
    }

    @Throws(DittoException::class)
    @JvmSynthetic
    public suspend inline fun <reified T> collect(
        query: String,
        arguments: T,
        noinline eventHandler: suspend (result: DittoQueryResult) -> Unit
    ): Unit {
        val dictionaryMap = serializableToArgumentsDictionary(arguments, serializer<T>())
        return collect(query, dictionaryMap, eventHandler)
    }

    @Throws(DittoException::class)
    public suspend fun collect(
        query: String,
        arguments: ArgumentsMap?,
        eventHandler: suspend (result: DittoQueryResult) -> Unit
    ): Unit {
        return implementation.collect(
            query,
            arguments?.toInternalCborOrThrow(),
            { result -> eventHandler(result.toFacade()) }
        )
    }
    // endregion

    // region Observe
    public fun <T> observe(
        query: String,
        arguments: Dictionary? = null,
        transform: suspend (result: DittoQueryResult) -> T
    ): Flow<T> {
        // Returns the internal store's Flow directly; the lambda converts a result to a facade
        // before transform runs, so collectors receive transform's values.
        return implementation.observe(
            query,
            arguments?.toInternal(),
            { result -> transform(result.toFacade()) }
        )
    }

    @JvmSynthetic
    public inline fun <reified T, R> observe(
        query: String,
        arguments: T,
        noinline transform: suspend (result: DittoQueryResult) -> R
    ): Flow<R> {
        val dictionary = serializableToArgumentsDictionary(arguments, serializer<T>());
        return observe(query, dictionary, transform)
    }

    public fun <T> observe(
        query: String,
        arguments: ArgumentsMap?,
        transform: suspend (result: DittoQueryResult) -> T
    ): Flow<T> {
        return implementation.observe(
            query,
            arguments?.toInternalCborOrThrow(),
            { result -> transform(result.toFacade()) }
        )
    }
    // endregion

    // region Observe with Diffs
    public fun registerObserver(
        query: String,
        arguments: Dictionary? = null,
        eventHandler: suspend (result: DittoQueryResult, diff: DittoDiff) -> Unit
    ): DittoStoreObserver {
        // Same argument handling as the plain registerObserver, but routed to
        // registerObserverWithDiff. The Dictionary overloads differ only in the handler's
        // parameter list, result alone versus result and diff.
        return implementation.registerObserverWithDiff(
            query,
            arguments?.toInternal(),
            { result, diff -> eventHandler(result.toFacade(), diff.toFacade()) }
        ).toFacade()
    }

    @JvmSynthetic
    public inline fun <reified T> registerObserver(
        query: String,
        arguments: T,
        noinline eventHandler: suspend (result: DittoQueryResult, diff: DittoDiff) -> Unit
    ): DittoStoreObserver {
        val dictionaryMap = serializableToArgumentsDictionary(arguments, serializer<T>())
        return registerObserver(query, dictionaryMap, eventHandler)
    }

    public fun registerObserver(
        query: String,
        arguments: ArgumentsMap?,
        eventHandler: suspend (result: DittoQueryResult, diff: DittoDiff) -> Unit
    ): DittoStoreObserver {
        return implementation.registerObserverWithDiff(
            query,
            arguments?.toInternalCborOrThrow(),
            { result, diff -> eventHandler(result.toFacade(), diff.toFacade()) }
        ).toFacade()
    }
    // endregion

    // region Collect with Diffs
    @Throws(DittoException::class)
    public suspend fun collect(
        query: String,
        arguments: Dictionary? = null,
        eventHandler: suspend (result: DittoQueryResult, diff: DittoDiff) -> Unit
    ): Unit {
        // Diff variant of collect: both the result and the diff are converted before eventHandler
        // runs.
        return implementation.collectWithDiff(
            query,
            arguments?.toInternal(),
            { result, diff -> eventHandler(result.toFacade(), diff.toFacade()) }
        )
    }

    @Throws(DittoException::class)
    @JvmSynthetic
    public suspend inline fun <reified T> collect(
        query: String,
        arguments: T,
        noinline eventHandler: suspend (result: DittoQueryResult, diff: DittoDiff) -> Unit
    ): Unit {
        val dictionaryMap = serializableToArgumentsDictionary(arguments, serializer<T>())
        return collect(query, dictionaryMap, eventHandler)
    }

    @Throws(DittoException::class)
    public suspend fun collect(
        query: String,
        arguments: ArgumentsMap?,
        eventHandler: suspend (result: DittoQueryResult, diff: DittoDiff) -> Unit
    ): Unit {
        return implementation.collectWithDiff(
            query,
            arguments?.toInternalCborOrThrow(),
            { result, diff -> eventHandler(result.toFacade(), diff.toFacade()) }
        )
    }
    // endregion

    // region Observe with Diffs
    public fun <T> observe(
        query: String,
        arguments: Dictionary? = null,
        transform: suspend (result: DittoQueryResult, diff: DittoDiff) -> T
    ): Flow<T> {
        // Diff variant of observe; the Flow carries what transform returns for a converted result
        // and diff pair.
        return implementation.observeWithDiff(
            query,
            arguments?.toInternal(),
            { result, diff -> transform(result.toFacade(), diff.toFacade()) }
        )
    }

    @JvmSynthetic
    public inline fun <reified T, R> observe(
        query: String,
        arguments: T,
        noinline transform: suspend (result: DittoQueryResult, diff: DittoDiff) -> R
    ): Flow<R> {
        val dictionary = serializableToArgumentsDictionary(arguments, serializer<T>());
        return observe(query, dictionary, transform)
    }

    public fun <T> observe(
        query: String,
        arguments: ArgumentsMap?,
        transform: suspend (result: DittoQueryResult, diff: DittoDiff) -> T
    ): Flow<T> {
        return implementation.observeWithDiff(
            query,
            arguments?.toInternalCborOrThrow(),
            { result, diff -> transform(result.toFacade(), diff.toFacade()) }
        )
    }
    // endregion

    // region Perform Transaction
    public suspend fun <T> transaction(
        hint: String? = null,
        isReadOnly: Boolean = false,
        transactionBlock: suspend (transaction: DittoTransaction) -> DittoTransaction.Result<T>
    ): DittoTransaction.Result<T> {
        // The block receives a facade transaction, and its facade Result is turned back into
        // internal form with toInternal for the store. The store's outcome is converted again with
        // toFacade for the caller. hint and isReadOnly pass through unchanged, defaulting to null
        // and false.
        return implementation.transaction(
            hint,
            isReadOnly,
            { transaction -> transactionBlock(transaction.toFacade()).toInternal() }
        ).toFacade()
    }
    // endregion

    // region Attachments
    public fun newAttachment(
        path: String,
        metadata: Dictionary = Dictionary()
    ): DittoAttachment {
        // The path overloads do not suspend, while the InputStream overloads do; each one converts
        // the metadata and wraps the created attachment.
        return implementation.newAttachment(path, metadata.toInternal()).toFacade()
    }

    public suspend fun newAttachment(
        inputStream: InputStream,
        metadata: Dictionary = Dictionary()
    ): DittoAttachment {
        return implementation.newAttachment(inputStream, metadata.toInternal()).toFacade()
    }

    public fun newAttachment(
        path: String,
        metadata: ArgumentsMap
    ): DittoAttachment {
        return implementation.newAttachment(path, metadata.toInternalCborOrThrow()).toFacade()
    }

    @JvmSynthetic
    public suspend fun newAttachment(
        inputStream: InputStream,
        metadata: ArgumentsMap
    ): DittoAttachment {
        return implementation.newAttachment(inputStream, metadata.toInternalCborOrThrow()).toFacade()
    }

    public fun newAttachmentBlocking(
        inputStream: InputStream,
        metadata: Dictionary = Dictionary()
    ): DittoAttachment {
        // runBlocking holds the calling thread until the suspending overload returns, so calling
        // this from a coroutine ties up that coroutine's thread; exceptions from newAttachment
        // propagate out.
        return runBlocking { newAttachment(inputStream, metadata) }
    }

    @OptIn(ExperimentalUnsignedTypes::class)
    @Suppress(names = ["SYNTHETIC"])
    @Throws(DittoException::class)
    public suspend fun fetchAttachment(
        tokenMap: Map<String, Any?>,
        onFetchProgress: suspend (ULong, ULong) -> Unit = { _, _ -> }
    ): DittoAttachmentFetchResult {
        // The token map is passed through without conversion. onFetchProgress defaults to a no-op,
        // and the third lambda converts the fetched internal attachment to a facade. The fetch
        // result is returned as the store gives it.
        return implementation.fetchAttachment(
            tokenMap,
            onFetchProgress,
            { attachment -> attachment.toFacade() }
        )
    }

    @OptIn(ExperimentalUnsignedTypes::class)
    @Throws(DittoException::class)
    @Suppress(names = ["SYNTHETIC"])
    public suspend fun fetchAttachment(
        token: DittoAttachmentToken,
        onFetchProgress: suspend (ULong, ULong) -> Unit = { _, _ -> }
    ): DittoAttachmentFetchResult {
        // Same as the map overload, except the typed token is first converted with toInternal.
        return implementation.fetchAttachment(
            token.toInternal(),
            onFetchProgress,
            { attachment -> attachment.toFacade() }
        )
    }
    // endregion

    public val observers: Set<DittoStoreObserver> by mapEachSet(implementation::observers) { it.toFacade() }
    /**
     * Both properties are delegated through mapEachSet, which is given the implementation's set as
     * a property reference and toFacade as the mapping for its elements.
     */
    public val attachmentFetchers: Set<DittoAttachmentFetcher> by mapEachSet(implementation::attachmentFetchers) { it.toFacade() }
}
