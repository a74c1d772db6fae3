/*
 * Maps an internal attachment fetch result to its facade via toFacade.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoAttachmentFetchResult

fun InternalDittoAttachmentFetchResult<DittoException>.toFetchAttachmentResult() =
    toFacade()
