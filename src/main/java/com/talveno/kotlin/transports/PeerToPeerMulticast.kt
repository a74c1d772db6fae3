/*
 * Exposes the multicast section of a built InternalDittoTransportConfig.PeerToPeer as a bound,
 * read-only property reference, overriding only get.
 */
package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoTransportConfig
import kotlin.jvm.internal.PropertyReference0Impl

internal class PeerToPeerMulticast(receiver: Any?) :
    PropertyReference0Impl(
        receiver,
        InternalDittoTransportConfig.PeerToPeer::class.java,
        "multicast",
        "getMulticast()Lcom/talveno/internal/transports/InternalDittoTransportConfig\$PeerToPeer\$MulticastBeta;",
        0
    ) {
    /**
     * Every read throws if the bound receiver is null or not a PeerToPeer; the result is a
     * MulticastBeta, returned as Any?.
     */
    override fun get(): Any? =
        (receiver as InternalDittoTransportConfig.PeerToPeer).multicast
}
