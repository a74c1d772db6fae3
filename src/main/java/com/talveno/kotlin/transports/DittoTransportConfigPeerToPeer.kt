/*
 * Exposes the peerToPeer section of a built InternalDittoTransportConfig as a bound, read-only
 * property reference, overriding only get.
 */
package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoTransportConfig
import kotlin.jvm.internal.PropertyReference0Impl

internal class DittoTransportConfigPeerToPeer(receiver: Any?) :
    PropertyReference0Impl(
        receiver,
        InternalDittoTransportConfig::class.java,
        "peerToPeer",
        "getPeerToPeer()Lcom/talveno/internal/transports/InternalDittoTransportConfig\$PeerToPeer;",
        0
    ) {
    /**
     * Every read throws if the bound receiver is null or of another type; the result comes back as
     * Any?.
     */
    override fun get(): Any? =
        (receiver as InternalDittoTransportConfig).peerToPeer
}
