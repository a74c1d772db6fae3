// Stand-in for the internal SDK's sync subscription: a SELECT query and its arguments, kept until closed.
package com.talveno.internal

import com.talveno.internal.serialization.InternalDittoCborSerializable
import com.talveno.internal.serialization.SerializationHelpers

/**
 * One sync subscription. Its arguments are kept as given and also as JSON text and CBOR bytes.
 * Equality is identity, so the subscriptions set holds each registration once.
 */
class InternalDittoSyncSubscription<E : Throwable> internal constructor(
    val queryString: String,
    val queryArguments: InternalDittoCborSerializable.Dictionary?,
    private val onClose: (InternalDittoSyncSubscription<E>) -> Unit,
) {
    val queryArgumentsJsonString: String? = queryArguments?.let { SerializationHelpers.cborToJsonString(it) }

    val queryArgumentsCborData: ByteArray? = queryArguments?.let { SerializationHelpers.encodeCbor(it) }

    @Volatile
    var isClosed: Boolean = false
        private set

    /** Takes this subscription out of the sync's set; closing twice does nothing more. */
    fun close() {
        synchronized(this) {
            if (isClosed) return
            isClosed = true
        }
        onClose(this)
    }

    override fun toString() =
        "InternalDittoSyncSubscription(queryString=$queryString, queryArguments=$queryArgumentsJsonString, isClosed=$isClosed)"
}
