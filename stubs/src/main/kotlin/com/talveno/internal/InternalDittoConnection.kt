// Stand-in for the internal SDK's connection between two peers.
package com.talveno.internal

/** A connection between the peers [peer1] and [peer2] (peer keys) over [connectionType]. */
data class InternalDittoConnection(
    val id: String,
    val connectionType: InternalDittoConnectionType,
    val peer1: String,
    val peer2: String,
)
