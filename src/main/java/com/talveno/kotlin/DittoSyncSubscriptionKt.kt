/*
 * Wraps an internal sync subscription, whose errors are DittoException, in the public
 * DittoSyncSubscription.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoSyncSubscription

fun InternalDittoSyncSubscription<DittoException>.toFacade(): DittoSyncSubscription =
    DittoSyncSubscription(this)
