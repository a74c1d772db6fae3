package com.talveno.kotlin

import com.talveno.internal.InternalDittoSmallPeerInfo

/** Settings for the Ditto small peer. */
public class DittoSmallPeerInfo(private val implementation: InternalDittoSmallPeerInfo<DittoException>) {

    /**
     * Indicates whether small peer information sharing is enabled.
     */
    public var isEnabled: Boolean
        get() = implementation.isEnabled
        set(value) {
            implementation.isEnabled = value
        }

    /**
     * Metadata associated with the local peer as a dictionary.
     */
    public var metadata: Map<String, Any>
        get() = implementation.metadata
        set(value) {
            implementation.metadata = value
        }

    /**
     * Metadata associated with the local peer as a JSON string.
     */
    public var metadataJsonString: String
        get() = implementation.metadataJsonString
        set(value) {
            implementation.metadataJsonString = value
        }

    override fun equals(other: Any?): Boolean {
        // Equality follows the wrapped implementation, so separate wrappers around equal
        // implementations compare equal.
        return if (other is DittoSmallPeerInfo) this.implementation == other.implementation else false
    }

    override fun hashCode(): Int {
        // Delegating to the same object keeps the hash consistent with equals.
        return implementation.hashCode()
    }

    override fun toString(): String {
        return implementation.toString()
    }
}

/**
 * Applies only to the DittoException-typed variant and wraps this in DittoSmallPeerInfo.
 */
fun InternalDittoSmallPeerInfo<DittoException>.toFacade() = DittoSmallPeerInfo(this)
