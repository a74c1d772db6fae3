package com.talveno.internal.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty

/**
 * Lazily assign a callback to a property and emit a value on a [SharedFlow] when the callback triggers.
 *
 * After the last subscription is collected, this property will [clear the callback delegate][delegatedCallback] if it
 * was set. As a consequence of this:
 *  - This property should be the only thing that's [assigning a delegate][delegatedCallback] to the property
 *  - If an external entity assigns a delegate, this property may clear it on trigger and threads may race.
 *
 * @param scope the scope to collect the [SharedFlow.subscriptionCount] with
 * @param property the property to delegate to
 * @param replay the number of values to replay to observers that start observing the shared flow after the first value
 *   is emitted.
 * @param extraBufferCapacity the number of slots for values to buffer in between interactions with observers.
 * @param onBufferOverflow how to handle buffer [overflow][extraBufferCapacity].
 * @param callbackFactory a factory method to create the callback value with. You will want this callback to call this
 *   property's delegate.
 * - when observers subscribe to the shared flow, assign the callback to the delegate.
 * - when observers unsubscribe from the shared flow, clear the callback.
 */
internal class InternalCallbackSharedFlowProperty<in Owner, Element, Callback>(
    scope: CoroutineScope,
    private val property: KMutableProperty0<Callback?>,
    replay: Int = 0,
    extraBufferCapacity: Int = DEFAULT_BUFFER_CAPACITY,
    onBufferOverflow: BufferOverflow = BufferOverflow.DROP_OLDEST,
    callbackFactory: ((Element) -> Unit) -> Callback
) : ReadOnlyProperty<Owner, SharedFlow<Element>> {
    private val mutableSharedFlow = MutableSharedFlow<Element>(replay, extraBufferCapacity, onBufferOverflow)
    /**
     * tryEmit never suspends, and with an overflow strategy other than SUSPEND it always succeeds.
     * One callback instance is built here and reused, so the identity check in setCallbackIfNeeded
     * can recognise it.
     */
    private val callback = callbackFactory(mutableSharedFlow::tryEmit)

    init {
        scope.launch {
            // subscriptionCount is a StateFlow. Its first value of 0 clears the property at start,
            // and fast changes can be conflated, so only the latest count is acted on.
            mutableSharedFlow.subscriptionCount.collect(::handleSubscriptionCountChanged)
        }
    }

    private var delegatedCallback: Callback?
        get() = property.getValue(this, ::delegatedCallback)
        set(o) {
            property.set(o)
        }

    override fun getValue(thisRef: Owner, property: KProperty<*>) = mutableSharedFlow.asSharedFlow()

    /**
     * Counts are never negative, so one of these two branches always runs.
     */
    private fun handleSubscriptionCountChanged(count: Int) {
        when {
            count == 0 -> {
                clearCallback()
            }
            count > 0 -> {
                setCallbackIfNeeded()
            }
        }
    }

    private fun clearCallback() {
        delegatedCallback = null
    }

    private fun setCallbackIfNeeded() {
        // A callback assigned elsewhere is left in place; the assert only fires when JVM
        // assertions are enabled.
        delegatedCallback?.also { existingCallback ->
            // The backing callback was assigned by somebody other than this property!
            assert(existingCallback === callback) {
                "$property was assigned by someone other than the `InternalCallbackSharedFlowProperty ($this) created " +
                        "for it!"
            }
            return
        }

        delegatedCallback = callback
    }

    companion object {
        /**
         * With DROP_OLDEST, once 1024 values wait unread, each new emit drops the oldest one.
         */
        const val DEFAULT_BUFFER_CAPACITY = 1024
    }
}
