package com.talveno.kotlin

import com.talveno.internal.InternalDittoStreamCandidate
import com.talveno.internal.error.InternalDittoErrorReason

/**
 * A candidate for further inspection when responding to incoming data streams.
 */
@PreviewDataStreams
public class DittoStreamCandidate<Args: MaySendArguments> internal constructor(internal var implementation: InternalDittoStreamCandidate<DittoException>?) : DittoResource {

    /**
     * Closing twice does nothing the second time, because `implementation` is already null. After
     * closing, every accessor throws through `inner()`.
     */
    override fun close() {
        implementation?.close()
        implementation = null
    }

    /**
     * The string identifier for the peer who is connecting.
     */
    public fun peerKeyString(): String {
        return inner().peerKeyString()
    }

    /**
     * The topic which this stream is attempting to connect to.
     */
    public fun topic(): String {
        return inner().topic()
    }

    /**
     * The arguments that were passed to the client to set up this data stream.
     */
    public fun arguments(): ByteArray? {
        return inner().arguments()
    }

    /**
     * Use this to prevent closure of this candidate when the closure
     * that hands it to you exits. You are responsible for calling `close()`
     * on the returned value, including the case where you subsequently call
     * `take()` on it again.
     */
    public fun take(): DittoStreamCandidate<Args> {
        // This moves ownership. This instance is emptied, so closing it when the closure exits
        // leaves the handle open. If this candidate was already closed or taken, the new one also
        // holds null and throws on use.
        val ret = implementation
        implementation = null

        return DittoStreamCandidate(ret)
    }

    internal fun inner(): InternalDittoStreamCandidate<DittoException> {
        // Null means the candidate was closed or taken.
        return implementation ?: throw DittoException.DataStreamsException(
            InternalDittoErrorReason.DataStreamsErrorReason("Attempted to use a DittoStreamCandidate after it was closed. Note that DittoStreamCandidate are closed when exiting the closure that produced them unless you call `take()` on them."),
        )
    }
}
