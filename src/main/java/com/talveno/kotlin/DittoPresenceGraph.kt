package com.talveno.kotlin

import com.talveno.internal.InternalDittoPresenceGraph
import com.talveno.internal.util.getValue
import com.talveno.internal.util.map
import com.talveno.internal.util.mapEach

/** Provides the current known view of the local Ditto peer and connected peers. */
public class DittoPresenceGraph(private val implementation: InternalDittoPresenceGraph) {
    /** The local Ditto peer. */
    public val localPeer: DittoPeer by implementation::localPeer.map(::DittoPeer)

    /**
     * The list of known remote peers, excluding the local peer.
     *
     * **Note:** This list only includes other peers for which this Ditto peer has a direct connection.
     */
    public val remotePeers: List<DittoPeer> by implementation::remotePeers.mapEach(::DittoPeer)

    /** Serializes the graph to a JSON-compatible string. */
    public fun serializeToJson(): String = implementation.json(DittoExceptionFactory)
}
