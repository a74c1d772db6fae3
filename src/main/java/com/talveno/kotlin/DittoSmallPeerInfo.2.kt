package com.talveno.kotlin

import com.talveno.internal.InternalDittoSmallPeerInfo

/**
 * Applies only to the DittoException-typed variant and wraps this in DittoSmallPeerInfo.
 */
fun InternalDittoSmallPeerInfo<DittoException>.toFacade() = DittoSmallPeerInfo(this)
