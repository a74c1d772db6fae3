/*
 * Converts an internal fetch result by wrapping each variant in its matching public subclass.
 */
@file:JvmName("DittoAttachmentFetchEventKt")

package com.talveno.kotlin

import com.talveno.internal.InternalDittoAttachmentFetchResult

fun InternalDittoAttachmentFetchResult<DittoException>.toFacade(): DittoAttachmentFetchResult {
    // With no else branch, this compiles only while every internal variant is covered.
    return when (this) {
        is InternalDittoAttachmentFetchResult.Completed -> DittoAttachmentFetchResult.Completed(this)
        is InternalDittoAttachmentFetchResult.Deleted -> DittoAttachmentFetchResult.Deleted(this)
    }
}
