package com.talveno.kotlin

import com.talveno.internal.InternalDittoStream

/**
 * A duplex stream of data between two Ditto peers.
 *
 * `DittoStream` should be closed properly with a call to one of the `close` functions.
 */
@PreviewDataStreams
public class DittoStream internal constructor(private val implementation: InternalDittoStream<DittoException>) : DittoResource {

    /**
     * Unlike `closeSync`, this returns no status.
     */
    override fun close() {
        implementation.close()
    }

    /**
     * Queues the specified data to be sent over the stream. The send operation
     * is closed once [withSendOperation] returns.
     *
     * @param payload the data to be queued for sending
     * @param withSendOperation a closure that takes a reference to an ongoing send operation
     */
    @Throws(DittoException::class)
    public suspend fun <T> send(payload: ByteArray, withSendOperation: suspend (DittoSendOperation) -> T): T {
        // `use` closes the send operation when the closure returns or throws, so the operation
        // must not be kept or used after `withSendOperation` ends.
        implementation.send(payload).toFacade().use {
            return withSendOperation(it)
        }
    }

    /**
     * Queues the specified data to be sent over the stream and waits for the
     * next status change of the send operation.
     *
     * @param payload the data to be queued for sending
     */
    @Throws(DittoException::class)
    public suspend fun send(payload: ByteArray): DittoSendStatus {
        // Only the first status change after queuing is returned. The operation is then closed by
        // the overload above.
        return send(payload) { it.awaitStatusChange() }
    }

    /**
     * Send the specified data over the stream without waiting for the send status.
     *
     * @param payload the data to be queued for sending
     */
    @Throws(DittoException::class)
    public fun sendAndForget(payload: ByteArray) {
        // The send operation is closed at once without awaiting any status, so send errors after
        // queuing are never reported here.
        implementation.send(payload).close()
    }

    /**
     * The key for the peer on the other end of the data stream.
     */
    public fun peerKeyString(): String {
        return implementation.peerKeyString()
    }

    /**
     * The arbitrary topic of this data stream.
     */
    public fun topic(): String {
        return implementation.topic()
    }

    /**
     * Denotes the negotiated max send size for a DittoStream over this transport.
     */
    public fun maxSendSize(): Long {
        return implementation.maxSendSize()
    }

    /**
     * Waits until the stream is closed and returns the status.
     */
    @Throws(DittoException::class)
    public suspend fun waitUntilClosed(): DittoStreamStatus {
        return implementation.closed().toFacade()
    }

    /**
     * Attempts to close the stream and return the status.
     */
    @Throws(DittoException::class)
    public suspend fun closeSync(): DittoStreamStatus {
        return implementation.closeSync().toFacade()
    }
}
