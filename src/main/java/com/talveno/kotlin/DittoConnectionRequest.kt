package com.talveno.kotlin

import com.talveno.internal.InternalDittoConnectionRequest
import com.talveno.internal.util.getValue
import com.talveno.internal.util.map
import com.talveno.kotlin.serialization.toFacade as toJsonFacade

/**
 * Public face of an internal connection request. Each property below delegates to the wrapped
 * implementation, and JSON metadata is turned into the public JSON type.
 */
class DittoConnectionRequest internal constructor(
    private val implementation: InternalDittoConnectionRequest<DittoException>,
) {
    /**
     * The peerkey of the the requesting peer.
     */
    val peerKey by implementation::peerKey

    /**
     * This is an object containing metadata provided by the peer initiating the connection.
     */
    val peerMetadata by implementation::peerMetadata.map { it.toJsonFacade() }

    /**
     * This is a string containing metadata provided by the peer initiating the connection.
     */
    val peerMetadataJsonString by implementation::peerMetadataJsonString

    /**
     * This is an object containing metadata provided by the authentication server.
     */
    val identityServiceMetadata by implementation::identityServiceMetadata.map {
        // The same conversion as peerMetadata, applied to the metadata from the authentication
        // server.
        it.toJsonFacade()
    }

    /**
     * This is a string containing metadata provided by the authentication server.
     */
    val identityServiceMetadataJsonString by implementation::identityServiceMetadataJsonString

    /**
     * Returns the connection type used for the connection request.
     */
    val connectionType by implementation::connectionType.map { it.toFacade() }

    /**
     * Returns the string representation of the connection request.
     */
    override fun toString(): String {
        // The text comes from the wrapped implementation, so it matches the internal request's
        // form.
        return implementation.toString()
    }

    /**
     * Returns the wrapped object itself, so internal code gets back the same instance it built
     * from.
     */
    internal fun toInternal() = implementation
}
