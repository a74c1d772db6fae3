/*
 * Exposes the bluetoothLe section of a built InternalDittoTransportConfig.PeerToPeer as a bound,
 * read-only property reference, overriding only get.
 */
package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoTransportConfig
import kotlin.jvm.internal.PropertyReference0Impl

internal class PeerToPeerBluetoothLe(receiver: Any?) :
    PropertyReference0Impl(
        receiver,
        InternalDittoTransportConfig.PeerToPeer::class.java,
        "bluetoothLe",
        "getBluetoothLe()Lcom/talveno/internal/transports/InternalDittoTransportConfig\$PeerToPeer\$BluetoothLE;",
        0
    ) {
    /**
     * Every read throws if the bound receiver is null or not a PeerToPeer; callers must cast the
     * result to BluetoothLE.
     */
    override fun get(): Any? =
        (receiver as InternalDittoTransportConfig.PeerToPeer).bluetoothLe
}
