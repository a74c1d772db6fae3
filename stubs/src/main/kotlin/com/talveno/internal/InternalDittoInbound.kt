// Stand-in for the internal SDK's inbound message: one payload a peer sent on a data stream.
package com.talveno.internal

import com.talveno.internal.error.InternalDittoErrorFactory
import com.talveno.internal.error.InternalDittoErrorReason

class InternalDittoInbound<E : Throwable>(
    private val errorFactory: InternalDittoErrorFactory<E>,
    payload: ByteArray,
) {
    @Volatile
    private var payload: ByteArray? = payload

    /** A copy of the payload; fails once the message is closed. */
    fun payload(): ByteArray = payload?.copyOf()
        ?: throw errorFactory.createError(
            InternalDittoErrorReason.DataStreamsErrorReason("The inbound message was closed"),
        )

    /** Releases the payload. */
    fun close() {
        payload = null
    }
}
