// Stand-in for the internal SDK's peer in the presence graph.
package com.talveno.internal

import com.talveno.internal.serialization.InternalDittoJsonSerializable

/** A peer as the presence graph knows it. */
data class InternalDittoPeer(
    val peerKey: String,
    val address: InternalDittoAddress,
    val deviceName: String,
    val os: InternalDittoPeerOs?,
    val dittoSdkVersion: String?,
    val peerMetadata: InternalDittoJsonSerializable.ObjectValue,
    val identityServiceMetadata: InternalDittoJsonSerializable.ObjectValue,
    val isCompatible: Boolean?,
    val isConnectedToDittoServer: Boolean,
    val connections: List<InternalDittoConnection>,
) {
    /** This peer as plain JSON-compatible values, for [InternalDittoPresenceGraph.json]. */
    internal fun toAny(): Map<String, Any?> = linkedMapOf(
        "peerKey" to peerKey,
        "address" to address.peerKey,
        "deviceName" to deviceName,
        "os" to os?.name,
        "dittoSdkVersion" to dittoSdkVersion,
        "peerMetadata" to peerMetadata,
        "identityServiceMetadata" to identityServiceMetadata,
        "isCompatible" to isCompatible,
        "isConnectedToDittoServer" to isConnectedToDittoServer,
        "connections" to connections.map {
            mapOf("id" to it.id, "type" to it.connectionType.name, "peer1" to it.peer1, "peer2" to it.peer2)
        },
    )
}
