/*
 * Converts an internal query result and diff to facade types and returns whatever the transform
 * callback produces from them, typed as Any?.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoDiff
import com.talveno.internal.InternalDittoQueryResult

internal suspend fun transformObservedResultWithDiff(
    queryResult: InternalDittoQueryResult<DittoException>,
    diff: InternalDittoDiff,
    transform: suspend (DittoQueryResult, DittoDiff) -> Any?,
): Any? {
    return transform(
        queryResult.toFacade(),
        diff.toFacade(),
    )
}
