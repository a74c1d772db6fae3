// Stand-in for the internal SDK's store observer: a live query whose results the store queues
// after registration and after each commit that changes its collection.
package com.talveno.internal

import com.talveno.internal.serialization.InternalDittoCborSerializable
import com.talveno.internal.serialization.SerializationHelpers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

class InternalDittoStoreObserver<E : Throwable> internal constructor(
    val queryString: String,
    val queryArguments: InternalDittoCborSerializable.Dictionary?,
    internal val collection: String,
    private val evaluate: (DqlDocuments) -> InternalDittoQueryResult<E>,
    private val onClose: (InternalDittoStoreObserver<E>) -> Unit,
) {
    val queryArgumentsJsonString: String?
        get() = queryArguments?.let(SerializationHelpers::cborToJsonString)

    val queryArgumentsCborData: ByteArray?
        get() = queryArguments?.let(SerializationHelpers::encodeCbor)

    @Volatile
    var isClosed: Boolean = false
        private set

    /** Results waiting to be delivered, in commit order. */
    internal val results = Channel<InternalDittoQueryResult<E>>(Channel.UNLIMITED)

    /** The coroutine delivering results to a registered handler, if any. */
    internal var job: Job? = null

    /** Runs the query on [documents] and queues the result. */
    internal fun update(documents: DqlDocuments) {
        if (!isClosed) results.trySend(evaluate(documents))
    }

    fun close() {
        synchronized(this) {
            if (isClosed) return
            isClosed = true
        }
        results.close()
        while (true) results.tryReceive().getOrNull()?.close() ?: break
        job?.cancel()
        onClose(this)
        InternalDittoLog.d("Ditto.Store", "Closed observer of $queryString")
    }
}
