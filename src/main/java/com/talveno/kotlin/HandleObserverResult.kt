/*
 * Converts an internal query result to its facade form and passes it to the event handler.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoQueryResult

// Observer

internal suspend fun handleObserverResult(
    result: InternalDittoQueryResult<DittoException>,
    eventHandler: suspend (DittoQueryResult) -> Unit,
) {
    eventHandler(
        result.toFacade(),
    )
}
