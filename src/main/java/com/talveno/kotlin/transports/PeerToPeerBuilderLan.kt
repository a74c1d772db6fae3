/*
 * Binds a mutable reference to the lan property of an
 * InternalDittoTransportConfig.PeerToPeer.Builder, so generic code can read or replace the nested
 * Lan.Builder through get and set.
 */
package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoTransportConfig
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class PeerToPeerBuilderLan(receiver: Any?) :
    MutablePropertyReference0Impl(
        receiver,
        InternalDittoTransportConfig.PeerToPeer.Builder::class.java,
        "lan",
        "getLan()Lcom/talveno/internal/transports/InternalDittoTransportConfig\$PeerToPeer\$Lan\$Builder;",
        0
    ) {
    override fun get(): Any? =
        (receiver as InternalDittoTransportConfig.PeerToPeer.Builder).lan

    /**
     * If the value is null or not a Lan.Builder, the cast throws before the receiver is changed.
     */
    override fun set(value: Any?) {
        (receiver as InternalDittoTransportConfig.PeerToPeer.Builder).lan =
            value as InternalDittoTransportConfig.PeerToPeer.Lan.Builder
    }
}
