/*
 * Returns the internal store's observer set as is, without converting it to facade observers.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoStore
import com.talveno.internal.InternalDittoStoreObserver

internal fun storeObservers(
    store: InternalDittoStore<DittoException>,
): Set<InternalDittoStoreObserver<DittoException>> = store.observers
