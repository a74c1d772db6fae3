/*
 * Hands the facades of a query result and its diff to the transform and returns its output
 * unchecked.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoDiff
import com.talveno.internal.InternalDittoQueryResult

suspend fun transformQueryResultWithDiff(
    queryResult: InternalDittoQueryResult<DittoException>,
    diff: InternalDittoDiff,
    transform: DittoTransformerWithDiff,
): Any {
    return transform.invoke(queryResult.toFacade(), diff.toFacade())
}
