/*
 * Health states a transport can report, plus the nested Source naming the subsystem that reported
 * it.
 */
package com.talveno.kotlin

enum class DittoTransportCondition {
    Unknown,

    Ok,

    // Generic failure
    GenericFailure,

    // Transport failures
    AppInBackground,
    MdnsFailure,
    TcpListenFailure,
    NoBleCentralPermission,
    NoBlePeripheralPermission,
    CannotEstablishConnection,
    BleDisabled,
    NoBleHardware,
    WifiDisabled,

    /**
     * The semicolon ends the constant list, which Kotlin requires before the nested Source
     * declaration.
     */
    TemporarilyUnavailable;

    enum class Source {
        Bluetooth,
        Tcp,
        Awdl,
        Mdns,
    }
}
