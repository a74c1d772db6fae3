package com.talveno.kotlin

import com.talveno.internal.InternalDittoStore

internal fun InternalDittoStore<DittoException>.toFacade(): DittoStore {
    // Each call builds a new DittoStore wrapper around this store.
    return DittoStore(this)
}
