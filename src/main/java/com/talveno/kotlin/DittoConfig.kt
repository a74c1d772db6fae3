/*
 * Wraps an InternalDittoConfig in a public facade whose properties read through to the wrapped
 * object by delegation, with nested internal values turned into facade types through map. The
 * public constructors build the internal config by taking the implementation out of each facade
 * argument, while the internal constructor wraps an existing one. Connect is a sealed pair of
 * wrappers, and the companion invoke rebuilds the matching wrapper from an internal variant.
 * Equality, hashing and toString of DittoConfig, Connect and Experimental all defer to the wrapped
 * implementation, so wrappers around equal internal objects are equal.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoConfig
import com.talveno.internal.util.map

class DittoConfig internal constructor(
    internal val implementation: InternalDittoConfig,
) {
    val databaseId: String by implementation::databaseId

    /**
     * Connect.invoke picks the wrapper class from the internal variant; compare results with
     * equals, which checks the internal value rather than identity.
     */
    val connect: Connect by implementation::connect.map(Connect.Companion::invoke)

    /**
     * Null when no directory was given, which is the public constructor's default.
     */
    val persistenceDirectory: String? by implementation::persistenceDirectoryPath

    val experimental: Experimental by implementation::experimental.map(::Experimental)

    /**
     * Only the implementations of connect and experimental go into the internal config;
     * experimental is passed by name.
     */
    constructor(
        databaseId: String,
        connect: Connect,
        persistenceDirectory: String? = null,
        experimental: Experimental = Experimental(),
    ) : this(
        InternalDittoConfig(
            databaseId,
            connect.implementation,
            persistenceDirectory,
            experimental = experimental.implementation,
        ),
    )

    /**
     * Describes how a Ditto instance connects to other instances of Ditto.
     */
    sealed class Connect {
        // Each subclass supplies its internal variant, which the outer constructor unwraps and
        // which equals and hashCode compare.
        internal abstract val implementation: InternalDittoConfig.Connect

        /**
         * A connection to a Ditto Server.
         */
        class Server
            internal constructor(
                override val implementation: InternalDittoConfig.Connect.Server,
            ) : Connect() {
                val url: String by implementation::url

                constructor(url: String) : this(InternalDittoConfig.Connect.Server(url))
            }

        /**
         * A connection based on small peers only.
         */
        class SmallPeersOnly
            internal constructor(
                override val implementation: InternalDittoConfig.Connect.SmallPeersOnly,
            ) : Connect() {
                /**
                 * Creates a small-peers-only connection with the given private key.
                 */
                constructor(privateKey: String?) : this(InternalDittoConfig.Connect.SmallPeersOnly(privateKey = privateKey))

                /**
                 * Creates a small-peers-only connection with the default private key.
                 */
                constructor() : this(InternalDittoConfig.Connect.SmallPeersOnly())

                val privateKey: String? by implementation::privateKey
            }

        companion object {
            /**
             * The when has no else branch, so it compiles only while it covers every internal
             * variant; a new internal variant needs a new wrapper class and branch here.
             */
            internal operator fun invoke(implementation: InternalDittoConfig.Connect): Connect =
                when (implementation) {
                    is InternalDittoConfig.Connect.Server -> Server(implementation)
                    is InternalDittoConfig.Connect.SmallPeersOnly -> SmallPeersOnly(implementation)
                }
        }

        override fun toString() = implementation.toString()
        override fun hashCode() = implementation.hashCode()
        // Any two Connect wrappers, even of different subclasses, are equal exactly when their
        // implementations are equal.
        override fun equals(other: Any?) = when {
            this === other -> true
            other !is Connect -> false
            implementation != other.implementation -> false
            else -> true
        }
    }

    /**
     * Experimental/internal use...
     */
    class Experimental internal constructor(
        internal val implementation: InternalDittoConfig.Experimental,
    ) {
        /**
         * With no argument, core exception bridging is off.
         */
        constructor(
            coreExceptionBridgingEnabled: Boolean = false,
        ) : this(InternalDittoConfig.Experimental(coreExceptionBridgingEnabled))

        val coreExceptionBridgingEnabled: Boolean by implementation::coreExceptionBridgingEnabled

        override fun toString() = implementation.toString()
        override fun hashCode() = implementation.hashCode()
        override fun equals(other: Any?) = when {
            other !is Experimental -> false
            implementation != other.implementation -> false
            else -> true
        }
    }

    override fun toString() = implementation.toString()
    override fun hashCode() = implementation.hashCode()
    override fun equals(other: Any?) = when {
        other !is DittoConfig -> false
        implementation != other.implementation -> false
        else -> true
    }

    companion object {
        val defaultDatabaseId: String
            get() = InternalDittoConfig.defaultDatabaseId

        /**
         * Builds a new DittoConfig on each access, passing DittoExceptionFactory to the internal
         * default.
         */
        val default: DittoConfig
            get() = DittoConfig(InternalDittoConfig.getDefault(DittoExceptionFactory))
    }
}
