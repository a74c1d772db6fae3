/*
 * Binds a mutable reference to advertisementInterval on a PeerToPeer.BluetoothLE.Builder, so
 * generic code can read or set the interval, which is typed InternalDittoAdvertisementFrequency.
 */
package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoAdvertisementFrequency
import com.talveno.internal.transports.InternalDittoTransportConfig
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * The getter signature passed up names InternalDittoAdvertisementFrequency as the return type,
 * which is the same type that set casts to.
 */
internal class PeerToPeerBluetoothLeBuilderAdvertisementInterval(receiver: Any?) :
    MutablePropertyReference0Impl(
        receiver,
        InternalDittoTransportConfig.PeerToPeer.BluetoothLE.Builder::class.java,
        "advertisementInterval",
        "getAdvertisementInterval()Lcom/talveno/internal/transports/InternalDittoAdvertisementFrequency;",
        0
    ) {
    override fun get(): Any? =
        (receiver as InternalDittoTransportConfig.PeerToPeer.BluetoothLE.Builder).advertisementInterval

    /**
     * A null or wrongly typed value makes the cast throw before the receiver is changed; a
     * receiver of another type throws in the same way.
     */
    override fun set(value: Any?) {
        (receiver as InternalDittoTransportConfig.PeerToPeer.BluetoothLE.Builder).advertisementInterval =
            value as InternalDittoAdvertisementFrequency
    }
}
