// Stand-in for the internal SDK's acceptor: a topic bound on the data streams endpoint, handing
// each incoming candidate to its handler. Closing it unbinds the topic.
package com.talveno.internal

class InternalDittoAcceptor<E : Throwable>(
    private val endpoint: InternalDittoDataStreamsEndpoint<E>,
    private val topic: String,
    private val reliability: InternalDittoReliability,
    /** Receives each candidate a peer offers on [topic]. */
    val onNewCandidate: (InternalDittoStreamCandidate<E>) -> Unit,
) {
    fun topic(): String = topic

    fun reliability(): InternalDittoReliability = reliability

    fun close() = endpoint.unbind(this)
}
