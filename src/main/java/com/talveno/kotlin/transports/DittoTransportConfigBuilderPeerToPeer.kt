/*
 * Wraps an InternalDittoTransportConfig.Builder as a bound, mutable reference to its peerToPeer
 * property, so generic code can read or replace the nested PeerToPeer.Builder through get and set.
 */
package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoTransportConfig
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class DittoTransportConfigBuilderPeerToPeer(receiver: Any?) :
    MutablePropertyReference0Impl(
        receiver,
        InternalDittoTransportConfig.Builder::class.java,
        "peerToPeer",
        "getPeerToPeer()Lcom/talveno/internal/transports/InternalDittoTransportConfig\$PeerToPeer\$Builder;",
        0
    ) {
    override fun get(): Any? =
        (receiver as InternalDittoTransportConfig.Builder).peerToPeer

    /**
     * If the value is null or not a PeerToPeer.Builder, the cast throws before the receiver is
     * changed.
     */
    override fun set(value: Any?) {
        (receiver as InternalDittoTransportConfig.Builder).peerToPeer =
            value as InternalDittoTransportConfig.PeerToPeer.Builder
    }
}
