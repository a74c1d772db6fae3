// Stand-in for the internal SDK's peer network address.
package com.talveno.internal

/** The mesh address of a peer; the stand-in addresses a peer by its peer key. */
data class InternalDittoAddress(val peerKey: String)
