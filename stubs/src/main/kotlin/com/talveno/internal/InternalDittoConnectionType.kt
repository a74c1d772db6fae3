// Stand-in for the internal SDK's connection transport type.
package com.talveno.internal

/** The transport a connection between two peers runs over. */
enum class InternalDittoConnectionType { Bluetooth, AccessPoint, P2PWiFi, WebSocket, Multicast }
