package com.talveno.kotlin

/** Handler of each live query result, as handleCollectResult calls it. */
typealias DittoLiveQueryEventHandler = suspend (result: DittoQueryResult) -> Unit

/** Handler of each live query result with its diff, as handleCollectDiff calls it. */
typealias DittoLiveQueryEventWithDiffHandler = suspend (result: DittoQueryResult, diff: DittoDiff) -> Unit

/** Turns each live query result into the caller's own value, as transformQueryResult calls it. */
typealias DittoTransformer = suspend (result: DittoQueryResult) -> Any

/** Turns each live query result and its diff into the caller's own value. */
typealias DittoTransformerWithDiff = suspend (result: DittoQueryResult, diff: DittoDiff) -> Any
