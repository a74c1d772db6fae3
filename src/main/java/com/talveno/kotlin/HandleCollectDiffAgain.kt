/*
 * Mirrors handleCollectDiff: both inputs go through toFacade, then the handler receives the result
 * first and the diff second.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoDiff
import com.talveno.internal.InternalDittoQueryResult

suspend fun handleCollectDiffAgain(
    queryResult: InternalDittoQueryResult<DittoException>,
    diff: InternalDittoDiff,
    eventHandler: DittoLiveQueryEventWithDiffHandler,
) {
    eventHandler(queryResult.toFacade(), diff.toFacade())
}
