/*
 * Exposes peer presence by wrapping an internal presence object. Each property reads and writes
 * the matching internal property, converting between public and internal types. observe turns the
 * internal stream into public graph values.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoPresence
import com.talveno.internal.util.map
import com.talveno.kotlin.serialization.DittoJsonSerializable
import com.talveno.kotlin.serialization.toDittoJsonOrThrow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

public class DittoPresence internal constructor(private val implementation: InternalDittoPresence<DittoException>) {
    public interface ConnectionRequestHandler {
        public suspend fun handleConnectionRequest(request: DittoConnectionRequest): DittoConnectionRequestAuthorization
    }

    public val graph: DittoPresenceGraph by implementation::graph.map(::DittoPresenceGraph)

    public var peerMetadata: DittoJsonSerializable.ObjectValue by implementation::peerMetadata.map(
        DittoJsonSerializable::ObjectValue,
        DittoJsonSerializable.ObjectValue::implementation
    )

    /**
     * String view of the same metadata bytes: reads decode them as UTF-8 and writes encode back.
     */
    public var peerMetadataJsonString: String by implementation::peerMetadataJsonBytes.map(
        ByteArray::decodeToString,
        String::encodeToByteArray
    )

    public var peerMetadataJsonBytes: ByteArray
        get() = implementation.peerMetadataJsonBytes
        set(value) {
            implementation.peerMetadataJsonBytes = value
        }

    /**
     * Null passes through both ways and clears the handler.
     */
    public var connectionRequestHandler: ConnectionRequestHandler? by implementation::connectionRequestHandler.map(
        { it?.toFacade() },
        { it?.toInternal() }
    )

    @Throws(DittoException::class, IllegalArgumentException::class)
    public fun setPeerMetadata(peerMetadata: Map<String, Any?>) {
        // The map is converted to a JSON object first, which throws on values that cannot be
        // represented, and then passed to the peerMetadata setter.
        this.peerMetadata = peerMetadata.toDittoJsonOrThrow()
    }

    /**
     * Converts each internal graph to the public type as it is emitted.
     */
    public fun observe(): Flow<DittoPresenceGraph> = implementation.observe().map { it.toFacade() }
}
