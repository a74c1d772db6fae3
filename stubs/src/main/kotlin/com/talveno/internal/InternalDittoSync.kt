// Stand-in for the internal SDK's sync controller. There are no transports, so sync never runs: start() needs an activated licence, which the stand-in never grants.
package com.talveno.internal

import com.talveno.internal.error.InternalDittoErrorReason
import com.talveno.internal.serialization.InternalDittoCborSerializable
import com.talveno.internal.util.MutexLock

/**
 * Starts and stops sync and keeps the sync subscriptions of one instance. Subscriptions are closed
 * when the instance closes.
 */
class InternalDittoSync<E : Throwable>(private val ditto: InternalDitto<E>) {
    private val lock = MutexLock()
    private val registered = LinkedHashSet<InternalDittoSyncSubscription<E>>()

    @Volatile
    var isActive: Boolean = false
        private set

    val subscriptions: Set<InternalDittoSyncSubscription<E>>
        get() = lock.withLock { registered.toSet() }

    init {
        ditto.onClose { subscriptions.forEach { it.close() } }
    }

    /** Sync needs an activated licence; without one this fails with NotActivatedError. */
    fun start() {
        if (!ditto.activated) {
            throw ditto.errorFactory.createError(
                InternalDittoErrorReason.ActivationErrorReason.NotActivatedError(
                    "Sync could not be started because this instance is not activated; set a valid licence token first",
                ),
            )
        }
        isActive = true
        InternalDittoLog.i(TAG, "sync started")
    }

    fun stop() {
        isActive = false
        InternalDittoLog.i(TAG, "sync stopped")
    }

    /**
     * Registers a subscription for a SELECT query. A malformed query fails with QueryInvalid, as in
     * the store; any other statement fails with QueryNotSupported.
     */
    fun registerSubscription(
        query: String,
        arguments: InternalDittoCborSerializable.Dictionary?,
    ): InternalDittoSyncSubscription<E> {
        if (DqlEngine(ditto.errorFactory).parse(query) !is DqlStatement.Select) {
            throw ditto.errorFactory.createError(
                InternalDittoErrorReason.StoreErrorReason.QueryNotSupported(
                    "A sync subscription needs a SELECT query: $query",
                ),
            )
        }
        val subscription = InternalDittoSyncSubscription(query, arguments) { remove(it) }
        lock.withLock { registered.add(subscription) }
        InternalDittoLog.i(TAG, "subscription registered: $query")
        return subscription
    }

    private fun remove(subscription: InternalDittoSyncSubscription<E>) {
        lock.withLock { registered.remove(subscription) }
        InternalDittoLog.i(TAG, "subscription closed: ${subscription.queryString}")
    }

    private companion object {
        const val TAG = "Ditto.Sync"
    }
}
