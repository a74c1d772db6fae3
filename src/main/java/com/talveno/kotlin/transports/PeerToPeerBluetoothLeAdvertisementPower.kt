/*
 * Reads advertisementPower from a built PeerToPeer.BluetoothLE section as a bound, read-only
 * property reference; the value it returns is typed InternalDittoAdvertisementPower.
 */
package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoTransportConfig
import kotlin.jvm.internal.PropertyReference0Impl

internal class PeerToPeerBluetoothLeAdvertisementPower(receiver: Any?) :
    PropertyReference0Impl(
        receiver,
        InternalDittoTransportConfig.PeerToPeer.BluetoothLE::class.java,
        "advertisementPower",
        "getAdvertisementPower()Lcom/talveno/internal/transports/InternalDittoAdvertisementPower;",
        0
    ) {
    /**
     * Every read throws if the bound receiver is null or not a BluetoothLE, and the result comes
     * back as Any?.
     */
    override fun get(): Any? =
        (receiver as InternalDittoTransportConfig.PeerToPeer.BluetoothLE).advertisementPower
}
