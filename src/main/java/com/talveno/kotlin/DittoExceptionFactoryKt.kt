/*
 * Shorthand for building a fatal DittoException from a message and an optional cause through
 * createError.
 */
package com.talveno.kotlin

import com.talveno.internal.error.InternalDittoErrorReason

@PublishedApi
internal fun DittoExceptionFactory.createFatalError(
    message: String,
    cause: Throwable? = null
): DittoException = createError(InternalDittoErrorReason.FatalErrorReason(message, cause))
