/*
 * Wraps an internal fetcher in its public resource type; JvmName fixes the Java-facing class name.
 */
@file:JvmName("DittoAttachmentFetcherKt")

package com.talveno.kotlin

import com.talveno.internal.InternalDittoAttachmentFetcher

fun InternalDittoAttachmentFetcher<DittoException>.toFacade(): DittoAttachmentFetcher =
    DittoAttachmentFetcher(implementation = this)
