/*
 * Converts an internal query result to a facade and passes it to the event handler.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoQueryResult

internal suspend fun handleObserverResultForArgumentsMap(
    result: InternalDittoQueryResult<DittoException>,
    eventHandler: suspend (DittoQueryResult) -> Unit,
) {
    eventHandler(
        result.toFacade(),
    )
}
