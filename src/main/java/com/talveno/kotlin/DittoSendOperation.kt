package com.talveno.kotlin

import com.talveno.internal.InternalDittoSendOperation

/**
 * Calling [DittoStreamChannel.send] returns a DittoSendOperation object.
 * This is used to query the status of the send operation.
 */
@PreviewDataStreams
public class DittoSendOperation(private val implementation: InternalDittoSendOperation<DittoException>) : DittoResource {
    /**
     * This close does not call cancel, so cancelling the transfer is a separate step.
     */
    override fun close() {
        implementation.close()
    }

    /**
     * The current status of the send operation.
     */
    public fun currentStatus(): DittoSendStatus = implementation.currentStatus().toFacade()

    /**
     * Cancels the send operation.
     *
     * If the operation has succeeded, is in progress, or is already cancelled, this has no effect.
     */
    public fun cancel() {
        // According to the contract above, repeated calls have no further effect.
        implementation.cancel()
    }

    /**
     * Suspends until the status of the operation changes to any value other than [DittoSendStatus.Pending].
     */
    public suspend fun awaitStatusChange(): DittoSendStatus = implementation.changed().toFacade()
}
