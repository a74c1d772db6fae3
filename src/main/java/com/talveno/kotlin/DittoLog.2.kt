package com.talveno.kotlin

import com.talveno.internal.InternalDittoLogDecorator

internal fun DittoLogDecorator.toInternal(): InternalDittoLogDecorator {
    // Unwraps a facade that already wraps an internal decorator, so round trips never stack
    // wrappers.
    if (this is DelegatingKotlinDittoLogDecorator) {
        return delegate
    }
    return DelegatingInternalDittoLogDecorator(this)
}

internal fun InternalDittoLogDecorator.toFacade(): DittoLogDecorator {
    if (this is DelegatingInternalDittoLogDecorator) {
        return delegate
    }
    return DelegatingKotlinDittoLogDecorator(this)
}
