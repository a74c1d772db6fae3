/*
 * Binds a mutable reference to the wifiAware property of an
 * InternalDittoTransportConfig.PeerToPeer.Builder, so generic code can read or replace the nested
 * WifiAware.Builder through get and set.
 */
package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoTransportConfig
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class PeerToPeerBuilderWifiAware(receiver: Any?) :
    MutablePropertyReference0Impl(
        receiver,
        InternalDittoTransportConfig.PeerToPeer.Builder::class.java,
        "wifiAware",
        "getWifiAware()Lcom/talveno/internal/transports/InternalDittoTransportConfig\$PeerToPeer\$WifiAware\$Builder;",
        0
    ) {
    override fun get(): Any? =
        (receiver as InternalDittoTransportConfig.PeerToPeer.Builder).wifiAware

    /**
     * If the value is null or not a WifiAware.Builder, the cast throws before the receiver is
     * changed.
     */
    override fun set(value: Any?) {
        (receiver as InternalDittoTransportConfig.PeerToPeer.Builder).wifiAware =
            value as InternalDittoTransportConfig.PeerToPeer.WifiAware.Builder
    }
}
