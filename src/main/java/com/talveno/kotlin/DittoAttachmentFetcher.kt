/*
 * Wraps an internal attachment fetcher as a closable resource; close is its only forwarded
 * operation.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoAttachmentFetcher

class DittoAttachmentFetcher(
    private val implementation: InternalDittoAttachmentFetcher<DittoException>
) : DittoResource {

    override fun close() {
        implementation.close()
    }
}
