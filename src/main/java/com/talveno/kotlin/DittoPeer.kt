package com.talveno.kotlin

import com.talveno.internal.InternalDittoPeer
import com.talveno.internal.util.getValue
import com.talveno.internal.util.map
import com.talveno.internal.util.mapEach
import com.talveno.kotlin.serialization.DittoJsonSerializable
import com.talveno.kotlin.serialization.toFacade as toFacadeSerializable

/**
 * A class representing a discovered peer. Instances of this class may be
 * observed via the `presenceObserver` in `DittoPresenceHandle`.
 */
class DittoPeer internal constructor(private val implementation: InternalDittoPeer) {
    /**
     * The address of the peer.
     */
    val address: DittoAddress by map(implementation::address) { it.toFacade() }

    /**
     * The list of connections maintained by the peer.
     */
    val connections: List<DittoConnection> by mapEach(implementation::connections) { it.toFacade() }

    /**
     * The device name set for the peer.
     */
    val deviceName: String by implementation::deviceName

    /**
     * The version of the Ditto SDK the peer is running.
     * May be nil if unknown.
     */
    val dittoSdkVersion: String? by implementation::dittoSdkVersion

    /**
     * For peers that are connected to the Ditto Cloud, this metadata contains information about the identity that is
     * used by the peer.
     * The content of this metadata depends on the type of identity the peer uses.
     * For example, online playground identities have no additional metadata.
     */
    val identityServiceMetadata: DittoJsonSerializable.ObjectValue by map(implementation::identityServiceMetadata) { it.toFacadeSerializable() }

    /**
     * Whether the peer is compatible with the current peer sync protocol version.
     * A value of `true` indicates that both peers support the same sync protocol version.
     * A value of `false` indicates a version mismatch.
     * May be `null` if compatibility has not been determined.
     */
    val isCompatible: Boolean? by implementation::isCompatible

    /**
     * Whether the peer is connected to Ditto Cloud.
     */
    val isConnectedToDittoServer: Boolean by implementation::isConnectedToDittoServer

    /**
     * The OS the peer is running.
     * May be undefined if the peer OS is new and unknown to this version of the Ditto SDK.
     */
    val os: DittoPeerOs? by map(implementation::os) { it?.toKotlin() }

    /**
     * The unique id for the peer.
     * A base64 encoded string value used internally to route mesh messages between peers.
     */
    val peerKey: String by implementation::peerKey

    /**
     * An object containing arbitrary metadata published by the peer for use by other peers.
     */
    val peerMetadata: DittoJsonSerializable.ObjectValue by map(implementation::peerMetadata) { it.toFacadeSerializable() }

    /**
     * Evaluates whether two `DittoPeer` instances contain the same data.
     *
     * @param other The object to compare this `DittoPeer` to.
     *
     * @return true if the other object is also a `DittoPeer` with the same data, false otherwise.
     */
    override fun equals(other: Any?): Boolean {
        // DittoPeer is final, so this check accepts only DittoPeer itself. Two separate wrapper
        // objects count as equal when their implementations are equal. The exposed properties are
        // never compared one by one.
        if (other !is DittoPeer) return false
        // Equality, hashCode and toString all delegate to implementation, so equal peers always
        // hash alike. If equality ever compares anything else, hashCode must change with it, or
        // hash-based sets and maps will misbehave.
        return implementation == other.implementation
    }

    /**
     * Returns the hash code value for this `DittoPeer` instance.
     *
     * @return An integer value representing the hash code of this `DittoPeer` instance.
     */
    override fun hashCode(): Int = implementation.hashCode()

    /**
     * Returns a string representation of this [DittoPeer] instance.
     *
     * @return A string containing some implementation-defined information about the instance. This string may vary between SDK versions.
     */
    override fun toString(): String = implementation.toString()
}
