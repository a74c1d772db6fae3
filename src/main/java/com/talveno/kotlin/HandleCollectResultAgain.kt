/*
 * Mirrors handleCollectResult: the query result's facade goes straight to the given handler.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoQueryResult

suspend fun handleCollectResultAgain(queryResult: InternalDittoQueryResult<DittoException>, eventHandler: DittoLiveQueryEventHandler) {
    eventHandler(queryResult.toFacade())
}
