// Stand-in for the internal SDK's data stream: a duplex stream to one peer on one topic. Only an
// opened candidate makes one, and with no transport here no peer ever offers one.
package com.talveno.internal

import com.talveno.internal.error.InternalDittoErrorFactory
import com.talveno.internal.error.InternalDittoErrorReason
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

class InternalDittoStream<E : Throwable>(
    private val errorFactory: InternalDittoErrorFactory<E>,
    private val peerKeyString: String,
    private val topic: String,
    private val maxSendSize: Long,
    /** Receives each inbound message the remote peer sends. */
    val onReceive: ((InternalDittoInbound<E>) -> Unit)?,
) {
    private val status = MutableStateFlow(InternalDittoStreamStatus.Open)

    fun peerKeyString(): String = peerKeyString

    fun topic(): String = topic

    fun maxSendSize(): Long = maxSendSize

    /**
     * Queues [payload]. With no transport to carry it, an open stream's send fails at once; a
     * closed stream refuses the send.
     */
    fun send(payload: ByteArray): InternalDittoSendOperation<E> {
        if (status.value != InternalDittoStreamStatus.Open) {
            throw errorFactory.createError(
                InternalDittoErrorReason.DataStreamsErrorReason("The stream to $peerKeyString on '$topic' is closed"),
            )
        }
        InternalDittoLog.w(TAG, "No transport carries ${payload.size} bytes to $peerKeyString on '$topic'")
        return InternalDittoSendOperation(InternalDittoSendStatus.Failed)
    }

    /** Closes the stream from this side; a stream already closed keeps its status. */
    fun close() {
        status.compareAndSet(InternalDittoStreamStatus.Open, InternalDittoStreamStatus.ClosedByLocal)
    }

    /** Suspends until the stream is closed and returns how. */
    suspend fun closed(): InternalDittoStreamStatus = status.first { it != InternalDittoStreamStatus.Open }

    suspend fun closeSync(): InternalDittoStreamStatus {
        close()
        return closed()
    }

    private companion object {
        const val TAG = "Ditto.DataStreams"
    }
}
