// Stand-in for the internal SDK's transport condition reports. The stand-in has no transports, so nothing reports one.
package com.talveno.internal

/** A condition a transport reports; mirrored one to one by DittoTransportCondition. */
enum class InternalDittoTransportCondition {
    Unknown,
    Ok,
    GenericFailure,
    AppInBackground,
    MdnsFailure,
    TcpListenFailure,
    NoBleCentralPermission,
    NoBlePeripheralPermission,
    CannotEstablishConnection,
    BleDisabled,
    NoBleHardware,
    WifiDisabled,
    TemporarilyUnavailable,
}

/** The subsystem that reported a condition; mirrored by DittoTransportCondition.Source. */
enum class InternalDittoConditionSource { Bluetooth, Tcp, Awdl, Mdns }

/** Called when a transport's condition changes (held in InternalDitto.callback). */
fun interface InternalDittoTransportConditionChangedCallback {
    fun onTransportConditionChanged(condition: InternalDittoTransportCondition, source: InternalDittoConditionSource)
}
