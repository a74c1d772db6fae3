// Stand-in for the internal SDK's request from a remote peer to connect (no transport makes one here).
package com.talveno.internal

import com.talveno.internal.serialization.InternalDittoJsonSerializable
import com.talveno.internal.serialization.SerializationHelpers

/** A remote peer's request to connect, with the metadata it and the identity service publish. */
data class InternalDittoConnectionRequest<E : Throwable>(
    val peerKey: String,
    val peerMetadata: InternalDittoJsonSerializable.ObjectValue,
    val identityServiceMetadata: InternalDittoJsonSerializable.ObjectValue,
    val connectionType: InternalDittoConnectionType,
) {
    val peerMetadataJsonString: String get() = SerializationHelpers.jsonToString(peerMetadata)
    val identityServiceMetadataJsonString: String get() = SerializationHelpers.jsonToString(identityServiceMetadata)
}
