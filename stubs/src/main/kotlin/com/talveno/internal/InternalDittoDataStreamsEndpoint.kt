// Stand-in for the internal SDK's data streams endpoint: binds topics to acceptors and connects to
// peers. With no transport here, no remote peer is ever connected, so every connect fails.
package com.talveno.internal

import com.talveno.internal.error.InternalDittoErrorReason

class InternalDittoDataStreamsEndpoint<E : Throwable>(private val ditto: InternalDitto<E>) {
    private val acceptors = mutableMapOf<String, InternalDittoAcceptor<E>>()

    init {
        ditto.onClose(::close)
    }

    /** Binds [topic] to a new acceptor; a topic already bound fails. */
    fun bindTopic(
        topic: String,
        reliability: InternalDittoReliability,
        onNewCandidate: (InternalDittoStreamCandidate<E>) -> Unit,
    ): InternalDittoAcceptor<E> = synchronized(acceptors) {
        if (topic in acceptors) {
            throw ditto.errorFactory.createError(
                InternalDittoErrorReason.DataStreamsErrorReason("The topic '$topic' is already bound"),
            )
        }
        InternalDittoAcceptor(this, topic, reliability, onNewCandidate).also { acceptors[topic] = it }
    }.also { InternalDittoLog.i(TAG, "Bound topic '$topic' ($reliability)") }

    internal fun unbind(acceptor: InternalDittoAcceptor<E>) {
        val removed = synchronized(acceptors) { acceptors.remove(acceptor.topic(), acceptor) }
        if (removed) InternalDittoLog.i(TAG, "Unbound topic '${acceptor.topic()}'")
    }

    /**
     * Offers a stream on [topic] to [peer], which must be a remote peer in the presence graph;
     * any other peer fails.
     */
    suspend fun connect(
        peer: String,
        topic: String,
        requestCompression: Boolean,
        reliability: InternalDittoReliability,
        timeoutMs: Long,
        arguments: ByteArray?,
    ): InternalDittoStreamCandidate<E> {
        InternalDittoLog.d(TAG, "Connect to $peer on '$topic' ($reliability, compression $requestCompression, timeout $timeoutMs ms)")
        if (ditto.presence.graph.remotePeers.none { it.peerKey == peer }) {
            throw ditto.errorFactory.createError(
                InternalDittoErrorReason.DataStreamsErrorReason("The peer $peer is not connected"),
            )
        }
        return InternalDittoStreamCandidate(ditto.errorFactory, peer, topic, arguments, MAX_SEND_SIZE)
    }

    /** Closes every acceptor, unbinding its topic. */
    fun close() {
        synchronized(acceptors) { acceptors.values.toList() }.forEach { it.close() }
    }

    private companion object {
        const val TAG = "Ditto.DataStreams"

        /** The largest payload one send takes, in bytes. */
        const val MAX_SEND_SIZE = 64L * 1024
    }
}
