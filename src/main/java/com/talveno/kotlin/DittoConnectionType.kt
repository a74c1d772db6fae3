package com.talveno.kotlin

/**
 * The transport used by a connection. It is built from the internal type by toFacade.
 */
enum class DittoConnectionType {
    /**
     * Bluetooth connection.
     */
    Bluetooth,

    /**
     * AccessPoint connection.
     */
    AccessPoint,

    /**
     * P2P WiFi connection.
     */
    P2PWiFi,

    /**
     * WebSocket connection.
     */
    WebSocket,

    /**
     * Multicast connection.
     */
    Multicast,
}
