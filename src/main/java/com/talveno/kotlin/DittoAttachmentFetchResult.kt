/*
 * Models a fetch outcome as a sealed type with a completed variant, which exposes the fetched
 * attachment as its public wrapper, and a deleted variant. Each variant keeps its internal result.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoAttachmentFetchResult
import com.talveno.internal.util.map

sealed class DittoAttachmentFetchResult {
    protected abstract val implementation: InternalDittoAttachmentFetchResult<DittoException>

    class Completed(
        override val implementation: InternalDittoAttachmentFetchResult.Completed<DittoException>,
    ) : DittoAttachmentFetchResult() {

        val attachment: DittoAttachment by implementation::attachment.map { it.toFacade() }
    }

    class Deleted(
        override val implementation: InternalDittoAttachmentFetchResult.Deleted<DittoException>,
    ) : DittoAttachmentFetchResult()

    /**
     * Safe casts return null for the other variant instead of throwing.
     */
    fun asCompleted(): Completed? {
        return this as? Completed
    }

    fun asDeleted(): Deleted? {
        return this as? Deleted
    }
}
