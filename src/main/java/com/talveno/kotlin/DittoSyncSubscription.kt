package com.talveno.kotlin

import com.talveno.internal.InternalDittoSyncSubscription
import com.talveno.internal.util.map
import com.talveno.kotlin.serialization.DittoCborSerializable
import com.talveno.kotlin.serialization.toFacade

/**
 * A subscription used to filter potentially relevant data for synchronization.
 *
 * Criteria for this data is specified in a DQL query.
 */
public class DittoSyncSubscription internal constructor(private val implementation: InternalDittoSyncSubscription<DittoException>) :
    DittoResource {
    /**
     * The raw text of the DQL query used for this subscription, with
     * placeholders for [queryArguments].
     */
    public val queryString: String by implementation::queryString

    /**
     * The arguments used for substitution to the query for this subscription,
     * as a CBOR dictionary, or null if no arguments were provided.
     */
    public val queryArguments: DittoCborSerializable.Dictionary? by map(implementation::queryArguments) { it?.toFacade() }

    /**
     * The JSON string representing the subscription arguments.
     */
    public val queryArgumentsJsonString: String? by implementation::queryArgumentsJsonString

    /**
     * The CBOR data payload representing subscription arguments.
     */
    public val queryArgumentsCborData: ByteArray? by implementation::queryArgumentsCborData

    /**
     * Whether this subscription has been closed.
     */
    public val isClosed: Boolean by implementation::isClosed

    /**
     * Equality delegates to the internal subscription. Separate facades over one internal object
     * are equal, which lets the `subscriptions` set collapse duplicate wrappers.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is DittoSyncSubscription) {
            return false
        }
        return implementation == other.implementation
    }

    /**
     * This must stay consistent with `equals`, so it hashes the same internal object.
     */
    override fun hashCode() = implementation.hashCode()

    override fun toString() = implementation.toString()

    /**
     * This closes the shared internal subscription, so `isClosed` becomes visible through every
     * facade that wraps it.
     */
    override fun close() {
        implementation.close()
    }
}
