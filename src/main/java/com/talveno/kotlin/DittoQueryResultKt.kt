package com.talveno.kotlin

import com.talveno.internal.InternalDittoQueryResult

/** Returns a [DittoQueryResult] facade to the implementation object. */
internal fun InternalDittoQueryResult<DittoException>.toFacade() =
    DittoQueryResult(this)
