// Stand-in for the internal SDK's store: in-memory documents per collection keyed by _id, queried
// with a DQL subset, persisted to one file in the persistence directory after each commit, with
// live queries (observers), transactions, and attachments handed on to InternalDittoAttachments.
package com.talveno.internal

import com.talveno.internal.error.InternalDittoErrorFactory
import com.talveno.internal.error.InternalDittoErrorReason.StoreErrorReason
import com.talveno.internal.instrumentation.InternalDittoInstrumentation
import com.talveno.internal.serialization.InternalDittoCborSerializable
import com.talveno.internal.serialization.SerializationHelpers
import java.io.File
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class InternalDittoStore<E : Throwable>(private val ditto: InternalDitto<E>) {
    val errorFactory: InternalDittoErrorFactory<E> get() = ditto.errorFactory

    private val attachments = InternalDittoAttachments(ditto)
    private val engine = DqlEngine(ditto.errorFactory)
    private val file = File(ditto.persistenceDirectory, FILE_NAME)

    /** Held by each write and read-write transaction, so commits happen one at a time. */
    private val writeLock = Mutex()

    /** Guards [documents], [lastCommitId] and [openObservers] together. */
    private val lock = Any()

    @Volatile
    private var documents = DqlDocuments()
    private var lastCommitId: ULong = 0u
    private val openObservers = LinkedHashSet<InternalDittoStoreObserver<E>>()

    val observers: Set<InternalDittoStoreObserver<E>> get() = synchronized(lock) { openObservers.toSet() }

    val attachmentFetchers: Set<InternalDittoAttachmentFetcher<E>> get() = attachments.attachmentFetchers

    init {
        if (file.isFile) load()
        ditto.onClose { observers.forEach { it.close() } }
    }

    // region Queries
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

    suspend fun executeRaw(query: String, arguments: InternalDittoCborSerializable.Dictionary): InternalDittoQueryResult<E> {
        InternalDittoLog.d(TAG, "Executing $query")
        if (query.trimStart().startsWith("SELECT", ignoreCase = true)) {
            return result(evaluate(query, arguments, documents, readOnly = true), null)
        }
        return writeLock.withLock {
            val next = documents.copy()
            val outcome = evaluate(query, arguments, next, readOnly = false)
            result(outcome, commit(next, setOfNotNull(outcome.changedCollection)))
        }
    }
    // endregion

    // region Live queries
    fun registerObserver(
        query: String,
        arguments: InternalDittoCborSerializable.Dictionary?,
        eventHandler: suspend (InternalDittoQueryResult<E>) -> Unit,
    ): InternalDittoStoreObserver<E> {
        val observer = newObserver(query, arguments)
        observer.job = ditto.coroutineScope.launch {
            for (result in observer.results) {
                if (observer.isClosed) result.close() else deliver(observer) { eventHandler(result) }
            }
        }
        return observer
    }

    fun registerObserverWithDiff(
        query: String,
        arguments: InternalDittoCborSerializable.Dictionary?,
        eventHandler: suspend (InternalDittoQueryResult<E>, InternalDittoDiff) -> Unit,
    ): InternalDittoStoreObserver<E> {
        val differ = InternalDittoDiffer<E>()
        return registerObserver(query, arguments) { result -> eventHandler(result, differ.diff(result.items)) }
    }

    /** Calls [eventHandler] with each result until the calling coroutine is cancelled. */
    suspend fun collect(
        query: String,
        arguments: InternalDittoCborSerializable.Dictionary?,
        eventHandler: suspend (InternalDittoQueryResult<E>) -> Unit,
    ) {
        liveResults(query, arguments).collect { eventHandler(it) }
    }

    suspend fun collectWithDiff(
        query: String,
        arguments: InternalDittoCborSerializable.Dictionary?,
        eventHandler: suspend (InternalDittoQueryResult<E>, InternalDittoDiff) -> Unit,
    ) {
        val differ = InternalDittoDiffer<E>()
        liveResults(query, arguments).collect { eventHandler(it, differ.diff(it.items)) }
    }

    /** Emits the transform of each result; each result is closed once transformed. */
    fun <T> observe(
        query: String,
        arguments: InternalDittoCborSerializable.Dictionary?,
        transform: suspend (InternalDittoQueryResult<E>) -> T,
    ): Flow<T> = liveResults(query, arguments).map { result -> try { transform(result) } finally { result.close() } }

    fun <T> observeWithDiff(
        query: String,
        arguments: InternalDittoCborSerializable.Dictionary?,
        transform: suspend (InternalDittoQueryResult<E>, InternalDittoDiff) -> T,
    ): Flow<T> = flow {
        val differ = InternalDittoDiffer<E>()
        emitAll(observe(query, arguments) { result -> transform(result, differ.diff(result.items)) })
    }

    /** An observer open while the flow is collected, its results emitted in the collector. */
    private fun liveResults(query: String, arguments: InternalDittoCborSerializable.Dictionary?) =
        flow<InternalDittoQueryResult<E>> {
            val observer = newObserver(query, arguments)
            try {
                for (result in observer.results) {
                    if (observer.isClosed) result.close() else emit(result)
                }
            } finally {
                observer.close()
            }
        }

    private fun newObserver(query: String, arguments: InternalDittoCborSerializable.Dictionary?): InternalDittoStoreObserver<E> {
        val statement = engine.parse(query) as? DqlStatement.Select
            ?: throw errorFactory.createError(StoreErrorReason.QueryInvalid("A live query must be a SELECT: $query"))
        val observer = InternalDittoStoreObserver(
            query,
            arguments,
            statement.collection,
            { state -> result(evaluate(query, arguments, state, readOnly = true), null) },
            { synchronized(lock) { openObservers.remove(it) } },
        )
        synchronized(lock) {
            observer.update(documents)
            openObservers += observer
        }
        InternalDittoLog.d(TAG, "Observing $query")
        return observer
    }

    private suspend fun deliver(observer: InternalDittoStoreObserver<E>, call: suspend () -> Unit) {
        try {
            call()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            InternalDittoLog.e(TAG, "Observer of ${observer.queryString} failed", e)
        }
    }
    // endregion

    // region Transactions
    /**
     * Runs [transactionBlock] on a private copy of the documents. Commit applies the copy's changes
     * as one commit; Rollback or a throw discards them. A read-only transaction works on a snapshot
     * and refuses writes. A read-write one holds the write lock while its block runs, so the block
     * writes through its transaction, not through the store.
     */
    suspend fun <T> transaction(
        hint: String?,
        isReadOnly: Boolean,
        transactionBlock: suspend (InternalDittoTransaction<E>) -> InternalDittoTransaction.Result<T>,
    ): InternalDittoTransaction.Result<T> {
        val info = InternalDittoTransactionInfo(UUID.randomUUID().toString(), hint, isReadOnly)
        InternalDittoLog.d(TAG, "Starting $info")
        if (isReadOnly) return transactionBlock(InternalDittoTransaction(info, this, documents))
        return writeLock.withLock {
            val transaction = InternalDittoTransaction(info, this, documents.copy())
            val result = transactionBlock(transaction)
            if (result is InternalDittoTransaction.Result.Commit && transaction.changedCollections.isNotEmpty()) {
                commit(transaction.documents, transaction.changedCollections)
            }
            InternalDittoLog.d(TAG, "Ended ${info.id} with $result")
            result
        }
    }
    // endregion

    // region Attachments
    fun newAttachment(path: String, metadata: InternalDittoCborSerializable.Dictionary): InternalDittoAttachment<E> =
        attachments.newAttachment(path, metadata)

    suspend fun newAttachment(inputStream: InputStream, metadata: InternalDittoCborSerializable.Dictionary): InternalDittoAttachment<E> =
        attachments.newAttachment(inputStream, metadata)

    suspend fun <R> fetchAttachment(
        token: Map<String, Any?>,
        onFetchProgress: suspend (ULong, ULong) -> Unit,
        transform: (InternalDittoAttachmentFetchResult<E>) -> R,
    ): R = attachments.fetchAttachment(token, onFetchProgress, transform)

    suspend fun <R> fetchAttachment(
        token: InternalDittoAttachmentToken,
        onFetchProgress: suspend (ULong, ULong) -> Unit,
        transform: (InternalDittoAttachmentFetchResult<E>) -> R,
    ): R = attachments.fetchAttachment(token, onFetchProgress, transform)
    // endregion

    /** Parses and runs one query on [state], inside the instrumentation's span. */
    internal fun evaluate(
        query: String,
        arguments: InternalDittoCborSerializable.Dictionary?,
        state: DqlDocuments,
        readOnly: Boolean,
    ): DqlOutcome = InternalDittoInstrumentation.traceQuery(query, arguments) {
        @Suppress("UNCHECKED_CAST")
        val values = arguments?.let { SerializationHelpers.cborToAny(it) as Map<String, Any?> }.orEmpty()
        engine.run(engine.parse(query), values, state, readOnly)
    }

    internal fun result(outcome: DqlOutcome, commitId: ULong?): InternalDittoQueryResult<E> {
        val items = outcome.documents.map { document ->
            val value = SerializationHelpers.anyToCbor(document)
            InternalDittoQueryResultItem(SerializationHelpers.anyToCbor(document["_id"]), SerializationHelpers.encodeCbor(value), errorFactory)
        }
        return InternalDittoQueryResult(items, commitId, outcome.mutatedIds)
    }

    /**
     * Persists [next] as a new commit, makes it the store's documents and queues an update for each
     * observer of a [changed] collection. Called with [writeLock] held.
     */
    private fun commit(next: DqlDocuments, changed: Set<String>): ULong {
        val commitId = lastCommitId + 1u
        val tree = mapOf(
            "commitId" to commitId.toLong(),
            "collections" to next.collections.mapValues { it.value.values.toList() },
        )
        val temporary = File(file.path + ".tmp")
        temporary.writeBytes(SerializationHelpers.encodeCbor(SerializationHelpers.anyToCbor(tree)))
        Files.move(temporary.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
        synchronized(lock) {
            documents = next
            lastCommitId = commitId
            openObservers.filter { it.collection in changed }.forEach { it.update(next) }
        }
        InternalDittoLog.d(TAG, "Commit $commitId changed ${changed.ifEmpty { "nothing" }}")
        ditto.notifyStoreCommit()
        return commitId
    }

    /** Reads back the documents and last commit id that [commit] wrote. */
    @Suppress("UNCHECKED_CAST")
    private fun load() {
        val tree = SerializationHelpers.cborToAny(SerializationHelpers.decodeCbor(file.readBytes())) as Map<String, Any?>
        lastCommitId = (tree["commitId"] as Number).toLong().toULong()
        (tree["collections"] as Map<String, List<Map<String, Any?>>>).forEach { (name, list) ->
            documents.collections[name] = list.associateByTo(LinkedHashMap()) { SerializationHelpers.anyToCbor(it["_id"]) }
        }
        InternalDittoLog.i(TAG, "Loaded commit $lastCommitId from $file")
    }

    private companion object {
        const val TAG = "Ditto.Store"
        const val FILE_NAME = "store.cbor"
    }
}
