/*
 * Turns an internal query result and diff into their facade forms and passes both to the caller's
 * handler.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoDiff
import com.talveno.internal.InternalDittoQueryResult

suspend fun handleCollectDiff(
    queryResult: InternalDittoQueryResult<DittoException>,
    diff: InternalDittoDiff,
    eventHandler: DittoLiveQueryEventWithDiffHandler,
) {
    eventHandler(queryResult.toFacade(), diff.toFacade())
}
