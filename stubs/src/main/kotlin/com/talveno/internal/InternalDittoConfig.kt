// Stand-in for the internal SDK's instance configuration: a value type that the facade's
// DittoConfig wraps.
package com.talveno.internal

import com.talveno.internal.error.InternalDittoErrorFactory
import com.talveno.internal.error.InternalDittoErrorReason

data class InternalDittoConfig(
    val databaseId: String,
    val connect: Connect,
    val persistenceDirectoryPath: String? = null,
    val experimental: Experimental = Experimental(),
) {
    sealed class Connect {
        data class Server(val url: String) : Connect()

        data class SmallPeersOnly(val privateKey: String? = null) : Connect()
    }

    data class Experimental(val coreExceptionBridgingEnabled: Boolean = false)

    /** Throws the factory's error for a blank database id or a Server url that is not http(s). */
    fun <E : Throwable> validate(errorFactory: InternalDittoErrorFactory<E>) {
        val problem = when {
            databaseId.isBlank() -> "databaseId must not be blank"
            connect is Connect.Server && !connect.url.matches(Regex("^https?://[^\\s/]+.*", RegexOption.IGNORE_CASE)) ->
                "Server url must be an http(s) url: ${connect.url}"
            else -> return
        }
        throw errorFactory.createError(InternalDittoErrorReason.ValidationErrorReason.InvalidDittoConfig(problem))
    }

    companion object {
        const val defaultDatabaseId: String = "default"

        /** The default config: the default database, small peers only, the default directory. */
        fun <E : Throwable> getDefault(errorFactory: InternalDittoErrorFactory<E>): InternalDittoConfig =
            InternalDittoConfig(defaultDatabaseId, Connect.SmallPeersOnly()).also { it.validate(errorFactory) }
    }
}
