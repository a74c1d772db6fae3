// Stand-in for the internal SDK's presence graph: the local peer and the peers connected to it.
package com.talveno.internal

import com.talveno.internal.error.InternalDittoErrorFactory
import com.talveno.internal.error.InternalDittoErrorReason
import com.talveno.internal.serialization.SerializationHelpers

/** The local peer and the remote peers it has a direct connection with. */
data class InternalDittoPresenceGraph(
    val localPeer: InternalDittoPeer,
    val remotePeers: List<InternalDittoPeer>,
) {
    /** The graph as a JSON object string; a failure is raised through [errorFactory]. */
    fun <E : Throwable> json(errorFactory: InternalDittoErrorFactory<E>): String = try {
        SerializationHelpers.jsonToString(
            SerializationHelpers.anyToJson(
                mapOf("localPeer" to localPeer.toAny(), "remotePeers" to remotePeers.map { it.toAny() }),
            ),
        )
    } catch (e: IllegalArgumentException) {
        throw errorFactory.createError(InternalDittoErrorReason.PresenceErrorReason.FailedToEncodeJson(e))
    }
}
