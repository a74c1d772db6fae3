/*
 * Each get call reads the receiver store's current attachmentFetchers value rather than one
 * captured at construction.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoStore
import kotlin.jvm.internal.PropertyReference0Impl

// Bound reference to the `attachmentFetchers` property of an InternalDittoStore
private class AttachmentFetchersProperty(receiver: Any) : PropertyReference0Impl(
    receiver,
    InternalDittoStore::class.java,
    "attachmentFetchers",
    "getAttachmentFetchers()Ljava/util/Set;",
    0,
) {
    /**
     * Throws ClassCastException if the receiver is not an InternalDittoStore.
     */
    override fun get(): Any = (this.receiver as InternalDittoStore<*>).attachmentFetchers
}
