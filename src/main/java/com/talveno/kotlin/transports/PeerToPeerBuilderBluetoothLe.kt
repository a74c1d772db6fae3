/*
 * Binds a mutable reference to the bluetoothLe property of an
 * InternalDittoTransportConfig.PeerToPeer.Builder, so generic code can read or replace the nested
 * BluetoothLE.Builder through get and set.
 */
package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoTransportConfig
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class PeerToPeerBuilderBluetoothLe(receiver: Any?) :
    MutablePropertyReference0Impl(
        receiver,
        InternalDittoTransportConfig.PeerToPeer.Builder::class.java,
        "bluetoothLe",
        "getBluetoothLe()Lcom/talveno/internal/transports/InternalDittoTransportConfig\$PeerToPeer\$BluetoothLE\$Builder;",
        0
    ) {
    override fun get(): Any? =
        (receiver as InternalDittoTransportConfig.PeerToPeer.Builder).bluetoothLe

    /**
     * If the value is null or not a BluetoothLE.Builder, the cast throws before the receiver is
     * changed.
     */
    override fun set(value: Any?) {
        (receiver as InternalDittoTransportConfig.PeerToPeer.Builder).bluetoothLe =
            value as InternalDittoTransportConfig.PeerToPeer.BluetoothLE.Builder
    }
}
