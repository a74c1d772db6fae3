// Stand-in for the internal SDK's presence: the local peer's view of the mesh. With no transport,
// the graph holds only the local peer.
package com.talveno.internal

import com.talveno.internal.error.InternalDittoErrorReason
import com.talveno.internal.serialization.InternalDittoJsonSerializable
import com.talveno.internal.serialization.SerializationHelpers
import java.security.SecureRandom
import java.util.Base64
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine

/** Presence for [ditto]: the graph, the local peer's metadata and the connection request handler. */
class InternalDittoPresence<E : Throwable>(private val ditto: InternalDitto<E>) {
    /** Decides on connection requests from remote peers. */
    interface ConnectionRequestHandler<E : Throwable> {
        suspend fun handleConnectionRequest(request: InternalDittoConnectionRequest<E>): InternalDittoConnectionRequestAuthorization
    }

    /** Made once per persistence directory and kept in [PEER_KEY_FILE] there. */
    private val peerKey: String = ditto.persistenceDirectory.resolve(PEER_KEY_FILE).let { file ->
        if (file.isFile) {
            file.readText().trim()
        } else {
            Base64.getEncoder().encodeToString(ByteArray(32).also(SecureRandom()::nextBytes))
                .also { file.writeText(it) }
        }
    }

    private val metadata = MutableStateFlow(InternalDittoJsonSerializable.ObjectValue(emptyMap()))

    /** Kept; no remote peer ever asks it, as there is no transport. */
    var connectionRequestHandler: ConnectionRequestHandler<E>? = null

    val graph: InternalDittoPresenceGraph get() = graphOf(metadata.value, ditto.deviceName)

    var peerMetadata: InternalDittoJsonSerializable.ObjectValue
        get() = metadata.value
        set(value) {
            metadata.value = value
            InternalDittoLog.d(TAG, "Peer metadata set")
        }

    var peerMetadataJsonBytes: ByteArray
        get() = SerializationHelpers.jsonToString(metadata.value).encodeToByteArray()
        set(value) {
            val parsed = try {
                SerializationHelpers.parseJson(value.decodeToString())
            } catch (e: IllegalArgumentException) {
                throw ditto.errorFactory.createError(InternalDittoErrorReason.PresenceErrorReason.FailedToDecodeJson(e))
            }
            peerMetadata = parsed as? InternalDittoJsonSerializable.ObjectValue
                ?: throw ditto.errorFactory.createError(
                    InternalDittoErrorReason.PresenceErrorReason.FailedToDecodeJson(
                        IllegalArgumentException("Peer metadata must be a JSON object"),
                    ),
                )
        }

    /** The graph now and after each change of the peer metadata or the device name. */
    fun observe(): Flow<InternalDittoPresenceGraph> = combine(metadata, ditto.deviceNameFlow, ::graphOf)

    private fun graphOf(peerMetadata: InternalDittoJsonSerializable.ObjectValue, deviceName: String) =
        InternalDittoPresenceGraph(
            localPeer = InternalDittoPeer(
                peerKey = peerKey,
                address = InternalDittoAddress(peerKey),
                deviceName = deviceName,
                os = InternalDittoPeerOs.ANDROID,
                dittoSdkVersion = VERSION,
                peerMetadata = peerMetadata,
                identityServiceMetadata = InternalDittoJsonSerializable.ObjectValue(emptyMap()),
                isCompatible = true,
                isConnectedToDittoServer = false,
                connections = emptyList(),
            ),
            remotePeers = emptyList(),
        )

    companion object {
        /** The stand-in's version, reported as the local peer's SDK version. */
        const val VERSION = "0.1.0-stand-in"
        private const val PEER_KEY_FILE = "peer_key"
        private const val TAG = "Ditto.Presence"
    }
}
