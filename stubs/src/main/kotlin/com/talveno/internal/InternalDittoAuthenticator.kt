// Stand-in for the internal SDK's authenticator: a sign-in service's plain stand-in that accepts
// any non-blank token and never talks to a server.
package com.talveno.internal

import com.talveno.internal.error.InternalDittoErrorReason
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Login state of [ditto], an instance whose config connects to a server. */
class InternalDittoAuthenticator<E : Throwable>(private val ditto: InternalDitto<E>) {
    private val mutableStatus = MutableStateFlow(InternalDittoAuthenticationStatus(false, null))

    val coroutineScope: CoroutineScope get() = ditto.coroutineScope

    val status: InternalDittoAuthenticationStatus get() = mutableStatus.value

    /** Kept for the app; the stand-in's logins never expire, so nothing calls it. */
    var expirationHandler: (suspend (InternalDitto<E>, Double) -> Unit)? = null

    suspend fun login(token: String, provider: InternalDittoAuthenticationProvider): String? =
        login(token, provider.rawValue)

    /**
     * Logs in with [token] checked by [provider]; a blank token fails. Returns the user id, made
     * from the provider and a digest of the token. Does not activate the licence.
     */
    suspend fun login(token: String, provider: String): String? {
        if (token.isBlank()) {
            InternalDittoLog.w(TAG, "Login with provider $provider failed: blank token")
            throw ditto.errorFactory.createError(InternalDittoErrorReason.AuthenticationErrorReason.FailedToAuthenticate)
        }
        val digest = MessageDigest.getInstance("SHA-256").digest(token.encodeToByteArray())
        val userId = "$provider:" + digest.take(8).joinToString("") { "%02x".format(it) }
        mutableStatus.value = InternalDittoAuthenticationStatus(true, userId)
        InternalDittoLog.i(TAG, "Logged in as $userId")
        return userId
    }

    /** Resets the status, then runs [cleanup] with the instance. */
    fun logout(cleanup: ((InternalDitto<E>) -> Unit)? = null) {
        mutableStatus.value = InternalDittoAuthenticationStatus(false, null)
        InternalDittoLog.i(TAG, "Logged out")
        cleanup?.invoke(ditto)
    }

    /** The status now and after each change. */
    fun observeStatus(): Flow<InternalDittoAuthenticationStatus> = mutableStatus.asStateFlow()

    private companion object {
        const val TAG = "Ditto.Auth"
    }
}
