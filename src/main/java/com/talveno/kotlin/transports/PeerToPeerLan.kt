/*
 * Exposes the lan section of a built InternalDittoTransportConfig.PeerToPeer as a bound, read-only
 * property reference, overriding only get.
 */
package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoTransportConfig
import kotlin.jvm.internal.PropertyReference0Impl

internal class PeerToPeerLan(receiver: Any?) :
    PropertyReference0Impl(
        receiver,
        InternalDittoTransportConfig.PeerToPeer::class.java,
        "lan",
        "getLan()Lcom/talveno/internal/transports/InternalDittoTransportConfig\$PeerToPeer\$Lan;",
        0
    ) {
    /**
     * Every read throws if the bound receiver is null or not a PeerToPeer.
     */
    override fun get(): Any? =
        (receiver as InternalDittoTransportConfig.PeerToPeer).lan
}
