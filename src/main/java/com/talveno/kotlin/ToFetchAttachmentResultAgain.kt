/*
 * Same mapping as toFetchAttachmentResult, also delegating entirely to toFacade.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoAttachmentFetchResult

fun InternalDittoAttachmentFetchResult<DittoException>.toFetchAttachmentResultAgain() = toFacade()
