// Stand-in for the internal SDK's error factory: turns an internal reason into the caller's error type.
package com.talveno.internal.error

/**
 * Builds the error type [E] that an instance raises. The stand-in raises every failure as
 * `throw errorFactory.createError(reason)`, so callers see the facade's exception for [reason].
 */
interface InternalDittoErrorFactory<E : Throwable> {
    /** The error to throw for [reason]. */
    fun createError(reason: InternalDittoErrorReason): E

    /** This throwable as [E] when it is one, otherwise null. */
    fun Throwable.toBaseErrorOrNull(): E?
}
