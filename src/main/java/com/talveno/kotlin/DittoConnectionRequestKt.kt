/*
 * Wraps an internal connection request in the public facade, which delegates to it.
 */
@file:JvmName("DittoConnectionRequestKt")

package com.talveno.kotlin

import com.talveno.internal.InternalDittoConnectionRequest

internal fun InternalDittoConnectionRequest<DittoException>.toFacade(): DittoConnectionRequest =
    DittoConnectionRequest(this)
