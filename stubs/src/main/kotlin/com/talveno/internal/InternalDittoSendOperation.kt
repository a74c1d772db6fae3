// Stand-in for the internal SDK's send operation: the state of one payload queued on a data stream.
// With no transport here, nothing ever moves a send past the state it was made with.
package com.talveno.internal

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

class InternalDittoSendOperation<E : Throwable>(initialStatus: InternalDittoSendStatus) {
    private val status = MutableStateFlow(initialStatus)

    fun currentStatus(): InternalDittoSendStatus = status.value

    /** Cancels a pending send; a send in any other state keeps it. */
    fun cancel() {
        status.compareAndSet(InternalDittoSendStatus.Pending, InternalDittoSendStatus.Cancelled)
    }

    /** Suspends until the status is anything but Pending, and returns it. */
    suspend fun changed(): InternalDittoSendStatus = status.first { it != InternalDittoSendStatus.Pending }

    /** Releasing the operation cancels it if it is still pending. */
    fun close() = cancel()
}
