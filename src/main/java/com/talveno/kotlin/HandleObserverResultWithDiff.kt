/*
 * Converts an internal query result and its diff to facade types, then hands both to the event
 * handler.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoDiff
import com.talveno.internal.InternalDittoQueryResult

internal suspend fun handleObserverResultWithDiff(
    result: InternalDittoQueryResult<DittoException>,
    diff: InternalDittoDiff,
    eventHandler: suspend (DittoQueryResult, DittoDiff) -> Unit,
) {
    eventHandler(
        result.toFacade(),
        diff.toFacade(),
    )
}
