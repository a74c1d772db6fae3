package com.talveno.kotlin

import com.talveno.internal.InternalDittoDiff
import com.talveno.internal.InternalDittoQueryResult

/**
 * Transform receives facades of both the result and the diff, and its return value is passed back
 * as is.
 */
suspend fun transformQueryResultWithDiff(
    queryResult: InternalDittoQueryResult<DittoException>,
    diff: InternalDittoDiff,
    transform: DittoTransformerWithDiff,
): Any {
    val result = queryResult.toFacade()
    val diffResult = diff.toFacade()

    return transform.invoke(result, diffResult)
}
