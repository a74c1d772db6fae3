/*
 * Same check as transformQueryResult: the transform's output is returned unless it is the exact
 * facade instance built here, which raises an UnsupportedErrorReason error.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoQueryResult
import com.talveno.internal.error.InternalDittoErrorReason

suspend fun DittoStore.transformQueryResultAgain(
    queryResult: InternalDittoQueryResult<DittoException>,
    transform: DittoTransformer,
): Any {
    val queryResultFacade = queryResult.toFacade()
    val transformedResult = transform.invoke(queryResultFacade)

    // A transform that wraps the facade in another object still passes, since only reference
    // identity is tested.
    if (transformedResult === queryResultFacade) {
        throw implementation.errorFactory.createError(
            InternalDittoErrorReason.UnsupportedErrorReason(
                "You must not return DittoQueryResult from transform function. " +
                    "This will cause a memory leak! Transform it to your own type instead.",
            ),
        )
    }

    return transformedResult
}
