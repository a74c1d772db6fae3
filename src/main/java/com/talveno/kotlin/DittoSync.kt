package com.talveno.kotlin

import com.talveno.internal.InternalDittoSync
import com.talveno.internal.util.getValue
import com.talveno.internal.util.mapEachSet
import com.talveno.kotlin.serialization.DittoCborSerializable
import com.talveno.kotlin.serialization.toInternal
import com.talveno.kotlin.serialization.toInternalCborOrThrow

/**
 * The DittoSync API.
 */
public class DittoSync internal constructor(private val implementation: InternalDittoSync<DittoException>) {
    /**
     * Whether or not synchronization is currently running.
     */
    public val isActive: Boolean by implementation::isActive

    /**
     * The currently-registered sync subscriptions.
     */
    public val subscriptions: Set<DittoSyncSubscription> by mapEachSet(implementation::subscriptions) { it.toFacade() }

    /**
     * Starts synchronization.
     */
    @Throws(DittoException::class)
    public fun start() {
        implementation.start()
    }

    /**
     * Stops synchronization.
     */
    public fun stop() {
        implementation.stop()
    }

    /**
     * Registers a sync subscription for the given DQL query, with optional
     * arguments substituted into the query.
     */
    @Throws(DittoException::class)
    public fun registerSubscription(query: String, arguments: DittoCborSerializable.Dictionary? = null): DittoSyncSubscription {
        // Null arguments pass through as null. Calling with a literal `null` second argument is
        // ambiguous between the two overloads, so omit it or type it.
        return implementation.registerSubscription(query, arguments?.toInternal()).toFacade()
    }

    /**
     * Registers a sync subscription for the given DQL query, with optional
     * arguments that are converted to CBOR and substituted into the query.
     */
    @Throws(DittoException::class)
    public fun registerSubscription(query: String, arguments: Map<String, Any?>?): DittoSyncSubscription {
        // The CBOR conversion runs before registration, so a conversion failure leaves no
        // subscription registered.
        return implementation.registerSubscription(query, arguments?.toInternalCborOrThrow()).toFacade()
    }
}
