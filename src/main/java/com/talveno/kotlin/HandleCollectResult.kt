/*
 * Converts an internal query result with toFacade and hands it to the event handler.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoQueryResult

suspend fun handleCollectResult(
    queryResult: InternalDittoQueryResult<DittoException>,
    eventHandler: DittoLiveQueryEventHandler,
) {
    eventHandler(queryResult.toFacade())
}
