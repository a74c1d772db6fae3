/*
 * Wraps an internal store observer in a new public DittoStoreObserver facade.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoStoreObserver

fun InternalDittoStoreObserver<DittoException>.toFacade(): DittoStoreObserver {
    return DittoStoreObserver(this)
}
