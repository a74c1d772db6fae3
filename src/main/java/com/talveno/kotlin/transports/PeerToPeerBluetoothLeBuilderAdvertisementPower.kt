/*
 * Binds a mutable reference to advertisementPower on a PeerToPeer.BluetoothLE.Builder, so generic
 * code can read or set the power value, which is typed InternalDittoAdvertisementPower.
 */
package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoAdvertisementPower
import com.talveno.internal.transports.InternalDittoTransportConfig
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * The getter signature passed up names InternalDittoAdvertisementPower as the return type, which
 * is the same type that set casts to.
 */
internal class PeerToPeerBluetoothLeBuilderAdvertisementPower(receiver: Any?) :
    MutablePropertyReference0Impl(
        receiver,
        InternalDittoTransportConfig.PeerToPeer.BluetoothLE.Builder::class.java,
        "advertisementPower",
        "getAdvertisementPower()Lcom/talveno/internal/transports/InternalDittoAdvertisementPower;",
        0
    ) {
    override fun get(): Any? =
        (receiver as InternalDittoTransportConfig.PeerToPeer.BluetoothLE.Builder).advertisementPower

    /**
     * A null or wrongly typed value makes the cast throw before the receiver is changed; a
     * receiver of another type throws in the same way.
     */
    override fun set(value: Any?) {
        (receiver as InternalDittoTransportConfig.PeerToPeer.BluetoothLE.Builder).advertisementPower =
            value as InternalDittoAdvertisementPower
    }
}
