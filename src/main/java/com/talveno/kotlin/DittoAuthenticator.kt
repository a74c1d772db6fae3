/*
 * Exposes an internal authenticator through public facade types. Status values are converted to
 * facade statuses, and internal instances handed to callbacks are wrapped as Ditto before user
 * code sees them. Login calls pass straight through, and status changes are re-shared in the
 * implementation's own coroutine scope.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoAuthenticationStatus
import com.talveno.internal.InternalDittoAuthenticator
import com.talveno.internal.util.map

import kotlin.coroutines.cancellation.CancellationException

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/** See [com.talveno.internal.InternalDittoAuthenticator] */
class DittoAuthenticator(private val implementation: InternalDittoAuthenticator<DittoException>) {
    /** See [com.talveno.internal.InternalDittoAuthenticator.status] */
    val status by implementation::status.map(InternalDittoAuthenticationStatus::toFacade)

    /** See [com.talveno.internal.InternalDittoAuthenticator.expirationHandler] */
    var expirationHandler: (suspend (ditto: Ditto, secondsRemaining: Double) -> Unit)? = null
        set(value) {
            // The backing field keeps the caller's own lambda, so the getter returns it unchanged
            // while the implementation receives an adapter.
            field = value
            // Null clears the internal handler; otherwise every expiration callback wraps the
            // internal instance in a new Ditto first.
            implementation.expirationHandler = value?.let { f -> { ditto, secondsRemaining -> f(Ditto(ditto), secondsRemaining) } }
        }

    /** See [com.talveno.internal.InternalDittoAuthenticator.login] */
    @Throws(DittoException.AuthenticationException::class, CancellationException::class)
    suspend fun login(
        token: String,
        provider: DittoAuthenticationProvider,
    ): String? = implementation.login(
        token,
        provider.implementation,
    )

    /** See [com.talveno.internal.InternalDittoAuthenticator.login] */
    @Throws(DittoException.AuthenticationException::class, CancellationException::class)
    suspend fun login(
        token: String,
        provider: String,
    ): String? = implementation.login(
        token,
        provider,
    )

    /** See [com.talveno.internal.InternalDittoAuthenticator.logout] */
    fun logout(cleanupFn: ((ditto: Ditto) -> Unit)? = null) {
        // The internal no-argument logout is used when no cleanup is supplied, so no empty adapter
        // is passed.
        if (cleanupFn != null) {
            implementation.logout {
                cleanupFn(Ditto(it))
            }
        } else {
            implementation.logout()
        }
    }

    /** See [com.talveno.internal.InternalDittoAuthenticator.observeStatus] */
    fun observeStatus(): StateFlow<DittoAuthenticationStatus> {
        // Mapping turns the flow into a plain Flow, so stateIn rebuilds a StateFlow seeded with
        // the current status. Upstream collection stops when the last subscriber leaves, and each
        // call builds a new StateFlow.
        return implementation.observeStatus().map {
            it.toFacade()
        }.stateIn(implementation.coroutineScope, SharingStarted.WhileSubscribed(), status)
    }
}
