package com.talveno.kotlin

import com.talveno.internal.InternalDittoQueryResultItem

/** Returns a [DittoQueryResultItem] wrapper around the implementation object. */
public fun InternalDittoQueryResultItem<DittoException>.toFacade(): DittoQueryResultItem {
    // This is public so other modules can wrap items, and each call creates a new wrapper.
    return DittoQueryResultItem(implementation = this)
}

/** Returns the internal implementation for the wrapper [DittoQueryResultItem] object. */
public fun DittoQueryResultItem.toInternal(): InternalDittoQueryResultItem<DittoException> {
    // Returns the same object the wrapper was built with.
    return implementation
}
