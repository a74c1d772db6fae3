package com.talveno.kotlin

import com.talveno.internal.InternalDittoAttachmentFetchResult

/**
 * Maps each internal case to the public subclass of the same name; a new internal case needs its
 * own branch.
 */
internal fun InternalDittoAttachmentFetchResult<DittoException>.toFacade() = when (this) {
    is InternalDittoAttachmentFetchResult.Completed -> DittoAttachmentFetchResult.Completed(this)
    is InternalDittoAttachmentFetchResult.Deleted -> DittoAttachmentFetchResult.Deleted(this)
}
