// Stand-in for the internal SDK's stream candidate: a peer's offer of a data stream on a topic,
// opened into a stream or closed. With no transport here, no peer ever makes one.
package com.talveno.internal

import com.talveno.internal.error.InternalDittoErrorFactory
import com.talveno.internal.error.InternalDittoErrorReason

class InternalDittoStreamCandidate<E : Throwable>(
    private val errorFactory: InternalDittoErrorFactory<E>,
    private val peerKeyString: String,
    private val topic: String,
    private val arguments: ByteArray?,
    private val maxSendSize: Long,
) {
    @Volatile
    private var closed = false

    fun peerKeyString(): String = peerKeyString

    fun topic(): String = topic

    fun arguments(): ByteArray? = arguments?.copyOf()

    /** Opens the stream, once; [arguments] go back to the peer that offered it. */
    fun open(
        arguments: ByteArray? = null,
        onReceive: ((InternalDittoInbound<E>) -> Unit)? = null,
    ): InternalDittoStream<E> {
        if (closed) {
            throw errorFactory.createError(
                InternalDittoErrorReason.DataStreamsErrorReason("The candidate from $peerKeyString on '$topic' was closed or opened"),
            )
        }
        closed = true
        InternalDittoLog.d(TAG, "Opening a stream to $peerKeyString on '$topic' (${arguments?.size ?: 0} argument bytes)")
        return InternalDittoStream(errorFactory, peerKeyString, topic, maxSendSize, onReceive)
    }

    /** Declines the candidate. */
    fun close() {
        closed = true
    }

    private companion object {
        const val TAG = "Ditto.DataStreams"
    }
}
