// Stand-in for the internal SDK's attachment fetcher: one fetch under way.
package com.talveno.internal

/**
 * A fetch of [token], listed in the store's attachment fetchers while it runs. [close] stops it
 * (the fetch then fails with FailedToFetchAttachment) and takes it off the list.
 */
class InternalDittoAttachmentFetcher<E : Throwable> internal constructor(
    private val token: InternalDittoAttachmentToken,
    private val onClose: (InternalDittoAttachmentFetcher<E>) -> Unit,
) {
    @Volatile
    internal var isClosed = false
        private set

    fun close() {
        if (isClosed) return
        isClosed = true
        onClose(this)
    }

    override fun toString() = "InternalDittoAttachmentFetcher(id=${token.id}, closed=$isClosed)"
}
