/*
 * Binds a mutable reference to the multicast property of an
 * InternalDittoTransportConfig.PeerToPeer.Builder, so generic code can read or replace its nested
 * builder through get and set.
 */
package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoTransportConfig
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * The name passed up is multicast, but the builder type in the signature and in set is
 * MulticastBeta.Builder.
 */
internal class PeerToPeerBuilderMulticast(receiver: Any?) :
    MutablePropertyReference0Impl(
        receiver,
        InternalDittoTransportConfig.PeerToPeer.Builder::class.java,
        "multicast",
        "getMulticast()Lcom/talveno/internal/transports/InternalDittoTransportConfig\$PeerToPeer\$MulticastBeta\$Builder;",
        0
    ) {
    override fun get(): Any? =
        (receiver as InternalDittoTransportConfig.PeerToPeer.Builder).multicast

    override fun set(value: Any?) {
        (receiver as InternalDittoTransportConfig.PeerToPeer.Builder).multicast =
            value as InternalDittoTransportConfig.PeerToPeer.MulticastBeta.Builder
    }
}
