// Stand-in for the internal SDK's attachment fetch result.
package com.talveno.internal

/** What a fetch ends with: the attachment, or word that its file is gone. */
sealed class InternalDittoAttachmentFetchResult<E : Throwable> {

    /** The fetch read the whole attachment. */
    class Completed<E : Throwable>(val attachment: InternalDittoAttachment<E>) : InternalDittoAttachmentFetchResult<E>() {
        override fun toString() = "Completed($attachment)"
    }

    /** No file is kept for the token's id. */
    class Deleted<E : Throwable>(val id: String) : InternalDittoAttachmentFetchResult<E>() {
        override fun toString() = "Deleted($id)"
    }
}
