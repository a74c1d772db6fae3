package com.talveno.kotlin

import com.talveno.internal.InternalDittoInbound

/**
 * A stream of data sent by a peer to this peer.
 *
 * To indicate that you are done with this stream, call [close]
 */
@PreviewDataStreams
class DittoInbound
internal constructor(private val implementation: InternalDittoInbound<DittoException>) :
    DittoResource {
    // Closing is delegated to the wrapped internal stream; this facade holds no state of its own.
    override fun close() {
        implementation.close()
    }

    /** Returns the message payload as a binary blob. */
    fun payload(): ByteArray {
        return implementation.payload()
    }
}
