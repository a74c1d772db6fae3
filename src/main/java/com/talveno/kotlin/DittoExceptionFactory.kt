/*
 * Translates internal error reasons into the public DittoException hierarchy and back. createError
 * picks one exception subclass per reason type and hands the reason to it. The Throwable
 * extensions reverse this by casting to DittoException and reading its internalReason, so callers
 * can probe any Throwable for a reason without type checks of their own.
 */
package com.talveno.kotlin

import com.talveno.internal.error.InternalDittoErrorFactory
import com.talveno.internal.error.InternalDittoErrorReason

internal object DittoExceptionFactory : InternalDittoErrorFactory<DittoException> {
    /**
     * Each reason type maps to exactly one exception subclass, which carries the reason. The when
     * has no else branch, so it compiles only while these branches cover every reason type, and a
     * new reason type needs a branch here.
     */
    override fun createError(reason: InternalDittoErrorReason): DittoException =
        when (reason) {
            is InternalDittoErrorReason.ActivationErrorReason ->
                DittoException.ActivationException(reason)
            is InternalDittoErrorReason.AuthenticationErrorReason ->
                DittoException.AuthenticationException(reason)
            is InternalDittoErrorReason.PanicErrorReason ->
                DittoException.DittoPanicException(reason)
            is InternalDittoErrorReason.FatalErrorReason ->
                DittoException.FatalException(reason)
            is InternalDittoErrorReason.IoErrorReason -> DittoException.IoException(reason)
            is InternalDittoErrorReason.DataStreamsErrorReason ->
                DittoException.DataStreamsException(reason)
            is InternalDittoErrorReason.PresenceErrorReason ->
                DittoException.PresenceException(reason)
            is InternalDittoErrorReason.SmallPeerInfoErrorReason ->
                DittoException.SmallPeerInfoException(reason)
            is InternalDittoErrorReason.StoreErrorReason -> DittoException.StoreException(reason)
            is InternalDittoErrorReason.TransportErrorReason ->
                DittoException.TransportException(reason)
            is InternalDittoErrorReason.UnknownErrorReason ->
                DittoException.UnknownException(reason)
            is InternalDittoErrorReason.UnsupportedErrorReason ->
                DittoException.UnsupportedException(reason)
            is InternalDittoErrorReason.ValidationErrorReason ->
                DittoException.ValidationException(reason)
        }

    /**
     * Any Throwable that is not a DittoException, such as a plain IllegalStateException, yields
     * null.
     */
    override fun Throwable.toBaseErrorOrNull(): DittoException? = this as? DittoException

    /**
     * This is null when the Throwable is not a DittoException; otherwise it is the reason that
     * exception carries.
     */
    fun Throwable.internalReasonOrNull(): InternalDittoErrorReason? =
        this.toBaseErrorOrNull()?.internalReason
}
