/*
 * Wraps an internal transport configuration in a public facade that mirrors its tree: peer-to-peer
 * (Bluetooth LE, LAN, Wi-Fi Aware, multicast), outgoing connections, local listeners, and global
 * sync settings. Each immutable facade holds one internal node and reads every value from it on
 * access, so equality, hashing and text all come from the wrapped object. Each mutable Builder
 * holds an internal builder; setters write straight into it, and nested builders are reached
 * through converting delegates that wrap the internal child builder on read and unwrap a facade on
 * write. Configuration flows from a top-level Builder, through nested-builder edits, into build(),
 * which wraps the internal build result in a new facade.
 */
package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoTransportConfig
import com.talveno.internal.util.map
import com.talveno.internal.util.propertyMap

/**
 * Read-only view of a complete transport configuration; it has no state of its own beyond the
 * wrapped internal object, so two facades over equal internal configs are equal.
 */
public class DittoTransportConfig
/**
 * The constructor is internal, so callers outside the module get instances only from
 * Builder.build(), the companion invoke functions or the toFacade extensions.
 */
internal constructor(
    internal val implementation: InternalDittoTransportConfig,
) {
    // Each read goes through the imported map delegate on the internal property reference, and the
    // lambda wraps the internal child in its facade type; listen, connect and global below follow
    // the same pattern.
    public val peerToPeer: PeerToPeer by implementation::peerToPeer map { it.toFacade() }
    public val connect: Connect by implementation::connect map { it.toFacade() }
    public val listen: Listen by implementation::listen map { it.toFacade() }
    public val global: Global by implementation::global map { it.toFacade() }

    @Suppress("EqualsOrHashCode")
    override fun equals(other: Any?): Boolean {
        // A null or an object of another type fails the safe cast and returns false, so only
        // another DittoTransportConfig reaches the implementation comparison.
        other as? DittoTransportConfig ?: return false
        return implementation == other.implementation
    }

    // Hashing the same wrapped object that equals compares keeps the equals/hashCode contract:
    // facades that compare equal always produce the same hash.
    override fun hashCode(): Int = implementation.hashCode()

    // The text form is exactly that of the internal config, with nothing added by the facade.
    override fun toString(): String = implementation.toString()

    // Mutable counterpart of the config; all edits land in the wrapped internal builder, and
    // build() may be called once the nested sections have been adjusted.
    public class Builder(
        internal val implementation: InternalDittoTransportConfig.Builder,
    ) {
        // Starts from a freshly constructed default internal config rather than an existing one;
        // the deprecation steers callers to updating a live configuration in place instead of
        // creating a new one from defaults.
        @Deprecated("Prefer using Ditto.updateTransportConfig() to modify the existing transport configuration.", ReplaceWith("Ditto.updateTransportConfig { }"))
        public constructor() : this(InternalDittoTransportConfig.Builder(InternalDittoTransportConfig()))

        // Seeds the builder from an existing config's internal object, so unchanged sections keep
        // their current values; for example, editing only global.syncGroup leaves every
        // peer-to-peer and listen setting as it was.
        public constructor(config: DittoTransportConfig)
            : this(InternalDittoTransportConfig.Builder(config.toInternal()))

        // Two-way delegate: reading wraps the internal nested builder in a facade, while assigning
        // a facade unwraps it with toInternal and stores that internal builder on the parent.
        public var peerToPeer: PeerToPeer.Builder
            by implementation::peerToPeer.propertyMap({ it.toFacade() }, { it.toInternal() })

        public var connect: Connect.Builder
            by implementation::connect.propertyMap({ it.toFacade() }, { it.toInternal() })

        public var listen: Listen.Builder
            by implementation::listen.propertyMap({ it.toFacade() }, { it.toInternal() })

        public var global: Global.Builder
            by implementation::global.propertyMap({ it.toFacade() }, { it.toInternal() })

        // Produces a new facade around whatever the internal builder builds; any validation or
        // copying happens inside the internal build, not in this layer.
        public fun build(): DittoTransportConfig = DittoTransportConfig(implementation.build())

        // Runs the block with the current nested builder as receiver, so peerToPeer { lan {
        // enabled = false } } edits in place; because the function is inline, the lambda is
        // expanded at the call site.
        public inline fun peerToPeer(block: PeerToPeer.Builder.() -> Unit) {
            block(peerToPeer)
        }

        public inline fun connect(block: Connect.Builder.() -> Unit) {
            block(connect)
        }

        public inline fun listen(block: Listen.Builder.() -> Unit) {
            block(listen)
        }

        public inline fun global(block: Global.Builder.() -> Unit) {
            block(global)
        }
    }

    // Factory functions that let callers write DittoTransportConfig { ... } or
    // DittoTransportConfig() without naming the builder.
    public companion object {
        /**
         * Creates a default builder, applies the caller's block to it, then builds; the block sees
         * the same Builder API as above, including the nested DSL helpers.
         */
        @Deprecated("Prefer using Ditto.updateTransportConfig() to modify the existing transport configuration.", ReplaceWith("Ditto.updateTransportConfig { }"))
        public operator fun invoke(builder: Builder.() -> Unit): DittoTransportConfig = Builder().apply(builder).build()

        /**
         * Wraps a default internal config directly, with no builder step in between.
         */
        @Deprecated("Prefer using Ditto.updateTransportConfig() to modify the existing transport configuration.", ReplaceWith("Ditto.updateTransportConfig { }"))
        public operator fun invoke(): DittoTransportConfig = DittoTransportConfig(InternalDittoTransportConfig())
    }

    // Read-only view of the peer-to-peer section, with one child facade per local radio or network
    // transport.
    public class PeerToPeer
    internal constructor(
        internal val implementation: InternalDittoTransportConfig.PeerToPeer,
    ) {
        // The child facade is recreated from the internal value through the map delegate, and that
        // value is never null here.
        public val bluetoothLe: BluetoothLE by implementation::bluetoothLe map { it.toFacade() }

        public val lan: Lan by implementation::lan map { it.toFacade() }

        public val wifiAware: WifiAware by implementation::wifiAware map { it.toFacade() }

        public val multicast: MulticastBeta by implementation::multicast map { it.toFacade() }

        @Suppress("EqualsOrHashCode")
        override fun equals(other: Any?): Boolean {
            other as? PeerToPeer ?: return false
            return implementation == other.implementation
        }

        override fun hashCode(): Int = implementation.hashCode()

        override fun toString(): String = implementation.toString()

        // The constructor is internal, so this builder is normally obtained through the parent
        // builder's peerToPeer property, which wraps the parent's internal child builder.
        public class Builder
        internal constructor(
            internal val implementation: InternalDittoTransportConfig.PeerToPeer.Builder,
        ) {
            // Assigning replaces the whole Bluetooth LE builder on the internal parent; reading
            // returns a facade over whatever internal builder is stored there at that moment.
            public var bluetoothLe: BluetoothLE.Builder
                by implementation::bluetoothLe.propertyMap({ it.toFacade() }, { it.toInternal() })

            public var lan: Lan.Builder
                by implementation::lan.propertyMap({ it.toFacade() }, { it.toInternal() })

            public var wifiAware: WifiAware.Builder
                by implementation::wifiAware.propertyMap({ it.toFacade() }, { it.toInternal() })

            public var multicast: MulticastBeta.Builder
                by implementation::multicast.propertyMap({ it.toFacade() }, { it.toInternal() })

            // The block receives the builder returned by the getter, and its setters write into
            // the internal builder that the facade wraps.
            public inline fun bluetoothLe(block: BluetoothLE.Builder.() -> Unit) {
                block(bluetoothLe)
            }

            public inline fun lan(block: Lan.Builder.() -> Unit) {
                block(lan)
            }

            public inline fun wifiAware(block: WifiAware.Builder.() -> Unit) {
                block(wifiAware)
            }

            public inline fun multicast(block: MulticastBeta.Builder.() -> Unit) {
                block(multicast)
            }
        }

        // Read-only Bluetooth LE settings; power and interval may be absent, while enabled is
        // always present.
        public class BluetoothLE
        internal constructor(
            internal val implementation: InternalDittoTransportConfig.PeerToPeer.BluetoothLE,
        ) {
            public val enabled: Boolean
                get() = implementation.enabled

            // The safe-call keeps null as null, so an unset internal power or interval reads as
            // null here instead of failing a conversion.
            public val advertisementPower: DittoAdvertisementPower? by implementation::advertisementPower map { it?.toFacade() }
            public val advertisementInterval: DittoAdvertisementFrequency? by implementation::advertisementInterval map { it?.toFacade() }

            @Suppress("EqualsOrHashCode")
            override fun equals(other: Any?): Boolean {
                other as? BluetoothLE ?: return false
                return implementation == other.implementation
            }

            override fun hashCode(): Int = implementation.hashCode()

            override fun toString(): String = implementation.toString()

            // Unlike the section builders, this one has a public constructor taking an internal
            // builder, so it can also be created outside the parent builder and assigned back
            // through the bluetoothLe property.
            public class Builder
            public constructor(
                internal val implementation: InternalDittoTransportConfig.PeerToPeer.BluetoothLE.Builder,
            ) {
                // This convenience constructor takes non-null power and interval and converts each
                // to its internal form; to leave either unset, assign null through the properties
                // after construction.
                public constructor(
                    enabled: Boolean,
                    advertisementPower: DittoAdvertisementPower,
                    advertisementInterval: DittoAdvertisementFrequency,
                ) : this(InternalDittoTransportConfig.PeerToPeer.BluetoothLE.Builder(enabled, advertisementPower.toInternal(), advertisementInterval.toInternal()))

                // Plain pass-through: the value is stored only in the internal builder, so a
                // second facade over the same internal builder sees the change at once.
                public var enabled: Boolean
                    get() = implementation.enabled
                    set(value) {
                        implementation.enabled = value
                    }

                // map is given a read lambda and a write lambda; both use safe calls, so assigning
                // null clears the internal value and reading an unset value gives null.
                public var advertisementPower: DittoAdvertisementPower?
                    by implementation::advertisementPower.map(
                        { it?.toFacade() },
                        { it?.toInternal() },
                    )

                public var advertisementInterval: DittoAdvertisementFrequency?
                    by implementation::advertisementInterval.map(
                        { it?.toFacade() },
                        { it?.toInternal() },
                    )
            }
        }

        // Read-only LAN settings: an overall switch plus separate switches for mDNS and multicast
        // discovery, each read live from the internal object.
        public class Lan
        internal constructor(
            internal val implementation: InternalDittoTransportConfig.PeerToPeer.Lan,
        ) {
            public val enabled: Boolean
                get() = implementation.enabled

            public val mdnsEnabled: Boolean
                get() = implementation.mdnsEnabled

            public val multicastEnabled: Boolean
                get() = implementation.multicastEnabled

            @Suppress("EqualsOrHashCode")
            override fun equals(other: Any?): Boolean {
                other as? Lan ?: return false
                return implementation == other.implementation
            }

            override fun hashCode(): Int = implementation.hashCode()

            override fun toString(): String = implementation.toString()

            public class Builder
            public constructor(
                internal val implementation: InternalDittoTransportConfig.PeerToPeer.Lan.Builder,
            ) {
                // All three flags must be given, and they go unchanged into a new internal LAN
                // builder.
                public constructor(
                    enabled: Boolean,
                    mdnsEnabled: Boolean,
                    multicastEnabled: Boolean,
                ) : this(InternalDittoTransportConfig.PeerToPeer.Lan.Builder(enabled, mdnsEnabled, multicastEnabled))

                // As with every setter in these builders, no checks are done here; for example,
                // mdnsEnabled may be true while enabled is false, and how that combination is
                // handled is left to the internal layer.
                public var enabled: Boolean
                    get() = implementation.enabled
                    set(value) {
                        implementation.enabled = value
                    }

                public var mdnsEnabled: Boolean
                    get() = implementation.mdnsEnabled
                    set(value) {
                        implementation.mdnsEnabled = value
                    }

                public var multicastEnabled: Boolean
                    get() = implementation.multicastEnabled
                    set(value) {
                        implementation.multicastEnabled = value
                    }
            }
        }

        // Read-only Wi-Fi Aware settings, limited to one enabled flag.
        public class WifiAware
        internal constructor(
            internal val implementation: InternalDittoTransportConfig.PeerToPeer.WifiAware,
        ) {
            public val enabled: Boolean
                get() = implementation.enabled

            @Suppress("EqualsOrHashCode")
            override fun equals(other: Any?): Boolean {
                other as? WifiAware ?: return false
                return implementation == other.implementation
            }

            override fun hashCode(): Int = implementation.hashCode()

            override fun toString(): String = implementation.toString()

            public class Builder
            public constructor(
                internal val implementation: InternalDittoTransportConfig.PeerToPeer.WifiAware.Builder,
            ) {
                // Builds a fresh internal Wi-Fi Aware builder from the single flag, for use with
                // the public constructor path described for Bluetooth LE.
                public constructor(
                    enabled: Boolean,
                ) : this(InternalDittoTransportConfig.PeerToPeer.WifiAware.Builder(enabled))

                public var enabled: Boolean
                    get() = implementation.enabled
                    set(value) {
                        implementation.enabled = value
                    }
            }
        }

        // Read-only settings for the multicast transport: enabled, group address, port and an
        // optional interface name.
        public class MulticastBeta
        internal constructor(
            internal val implementation: InternalDittoTransportConfig.PeerToPeer.MulticastBeta,
        ) {
            public val enabled: Boolean
                get() = implementation.enabled

            public val groupAddress: String
                get() = implementation.groupAddress

            // UShort restricts the port to 0..65535 by type, so out-of-range ports cannot be
            // expressed here, unlike the Int ports under Listen.
            public val port: UShort
                get() = implementation.port

            // Null means no interface name was set; the internal layer decides what that selects.
            public val interfaceName: String?
                get() = implementation.interfaceName

            @Suppress("EqualsOrHashCode")
            override fun equals(other: Any?): Boolean {
                other as? MulticastBeta ?: return false
                return implementation == other.implementation
            }

            override fun hashCode(): Int = implementation.hashCode()

            override fun toString(): String = implementation.toString()

            public class Builder
            public constructor(
                internal val implementation: InternalDittoTransportConfig.PeerToPeer.MulticastBeta.Builder,
            ) {
                // Only enabled is required; the group address, port and interface name fall back
                // to the literal defaults shown when omitted, and they are passed unchanged to the
                // internal builder.
                public constructor(
                    enabled: Boolean,
                    groupAddress: String = "224.1.2.3",
                    port: UShort = 6003u,
                    interfaceName: String? = null,
                ) : this(InternalDittoTransportConfig.PeerToPeer.MulticastBeta.Builder(enabled, groupAddress, port, interfaceName))

                public var enabled: Boolean
                    get() = implementation.enabled
                    set(value) {
                        implementation.enabled = value
                    }

                // The address string is stored as given, with no parsing or format check in this
                // layer.
                public var groupAddress: String
                    get() = implementation.groupAddress
                    set(value) {
                        implementation.groupAddress = value
                    }

                // Written straight through; the UShort type is the only bound enforced on this
                // path.
                public var port: UShort
                    get() = implementation.port
                    set(value) {
                        implementation.port = value
                    }

                // Setting null clears any interface name previously stored in the internal
                // builder.
                public var interfaceName: String?
                    get() = implementation.interfaceName
                    set(value) {
                        implementation.interfaceName = value
                    }
            }
        }
    }

    // Read-only outgoing-connection settings: TCP server and WebSocket URL targets, plus a retry
    // interval.
    public class Connect
    internal constructor(
        internal val implementation: InternalDittoTransportConfig.Connect,
    ) {
        // A Set holds each server string at most once, so a target listed twice collapses to one
        // entry; the strings are not parsed here.
        public val tcpServers: Set<String>
            get() = implementation.tcpServers

        public val websocketUrls: Set<String>
            get() = implementation.websocketUrls

        // Returned exactly as stored internally; this layer applies no unit conversion or bounds,
        // so zero or negative values pass through as they are.
        public val retryIntervalMs: Long
            get() = implementation.retryIntervalMs

        @Suppress("EqualsOrHashCode")
        override fun equals(other: Any?): Boolean {
            other as? Connect ?: return false
            return implementation == other.implementation
        }

        override fun hashCode(): Int = implementation.hashCode()

        override fun toString(): String = implementation.toString()

        public class Builder
        public constructor(
            internal val implementation: InternalDittoTransportConfig.Connect.Builder,
        ) {
            // Unlike the other section builders, Connect has a public constructor, and all three
            // values must be given at once.
            public constructor(
                tcpServers: Set<String>,
                websocketUrls: Set<String>,
                retryIntervalMs: Long,
            ) : this(InternalDittoTransportConfig.Connect.Builder(tcpServers, websocketUrls, retryIntervalMs))

            // Assigning replaces the whole set instead of merging, so to add one server, read the
            // set, add to a copy, and assign the result.
            public var tcpServers: Set<String>
                get() = implementation.tcpServers
                set(value) {
                    implementation.tcpServers = value
                }

            public var websocketUrls: Set<String>
                get() = implementation.websocketUrls
                set(value) {
                    implementation.websocketUrls = value
                }

            // Passed straight to the internal builder with no range check.
            public var retryIntervalMs: Long
                get() = implementation.retryIntervalMs
                set(value) {
                    implementation.retryIntervalMs = value
                }
        }
    }

    // Read-only view of the local listeners, holding one TCP and one HTTP server config.
    public class Listen
    internal constructor(
        internal val implementation: InternalDittoTransportConfig.Listen,
    ) {
        // Wraps the internal TCP child on each read; http below does the same for the HTTP child.
        public val tcp: TcpConfig by implementation::tcp map { it.toFacade() }

        public val http: HttpConfig by implementation::http map { it.toFacade() }

        @Suppress("EqualsOrHashCode")
        override fun equals(other: Any?): Boolean {
            other as? Listen ?: return false
            return implementation == other.implementation
        }

        override fun hashCode(): Int = implementation.hashCode()

        override fun toString(): String = implementation.toString()

        // Internal constructor: the builder comes from the top-level builder's listen property,
        // not from user code.
        public class Builder
        internal constructor(
            internal val implementation: InternalDittoTransportConfig.Listen.Builder,
        ) {
            // Two-way conversion, so a TcpConfig.Builder assigned here replaces the internal TCP
            // builder held by the listen builder.
            public var tcp: TcpConfig.Builder
                by implementation::tcp.propertyMap({ it.toFacade() }, { it.toInternal() })

            public var http: HttpConfig.Builder
                by implementation::http.propertyMap({ it.toFacade() }, { it.toInternal() })

            // Configures the TCP listener in place through the builder returned by the getter;
            // http(...) below works the same way for the HTTP listener.
            public inline fun tcp(block: TcpConfig.Builder.() -> Unit) {
                block(tcp)
            }

            public inline fun http(block: HttpConfig.Builder.() -> Unit) {
                block(http)
            }
        }

        // Read-only TCP listener settings: enabled flag, bind interface address and port.
        public class TcpConfig
        internal constructor(
            internal val implementation: InternalDittoTransportConfig.Listen.TcpConfig,
        ) {
            public val enabled: Boolean
                get() = implementation.enabled

            public val interfaceIp: String
                get() = implementation.interfaceIp

            // Int allows values outside the TCP port range; this layer does not check them, so any
            // bound must come from the internal layer.
            public val port: Int
                get() = implementation.port

            @Suppress("EqualsOrHashCode")
            override fun equals(other: Any?): Boolean {
                other as? TcpConfig ?: return false
                return implementation == other.implementation
            }

            override fun hashCode(): Int = implementation.hashCode()

            override fun toString(): String = implementation.toString()

            // Builders for TcpConfig and HttpConfig have internal constructors, so they are
            // reached only through Listen.Builder.
            public class Builder
            internal constructor(
                internal val implementation: InternalDittoTransportConfig.Listen.TcpConfig.Builder,
            ) {
                public var enabled: Boolean
                    get() = implementation.enabled
                    set(value) {
                        implementation.enabled = value
                    }

                public var interfaceIp: String
                    get() = implementation.interfaceIp
                    set(value) {
                        implementation.interfaceIp = value
                    }

                // Written directly with no range check, matching the read-only port above.
                public var port: Int
                    get() = implementation.port
                    set(value) {
                        implementation.port = value
                    }
            }
        }

        // Read-only HTTP listener settings: bind address and port, a WebSocket sync switch and
        // optional TLS file paths.
        public class HttpConfig
        internal constructor(
            internal val implementation: InternalDittoTransportConfig.Listen.HttpConfig,
        ) {
            public val enabled: Boolean
                get() = implementation.enabled

            public val interfaceIp: String
                get() = implementation.interfaceIp

            public val port: Int
                get() = implementation.port

            public val websocketSync: Boolean
                get() = implementation.websocketSync

            // Null means no key path is set; together with tlsCertificatePath, these are the only
            // nullable fields in this section.
            public val tlsKeyPath: String?
                get() = implementation.tlsKeyPath

            public val tlsCertificatePath: String?
                get() = implementation.tlsCertificatePath

            @Suppress("EqualsOrHashCode")
            override fun equals(other: Any?): Boolean {
                other as? HttpConfig ?: return false
                return implementation == other.implementation
            }

            override fun hashCode(): Int = implementation.hashCode()

            override fun toString(): String = implementation.toString()

            // Mirrors HttpConfig field for field, and each setter writes to the internal HTTP
            // builder.
            public class Builder
            internal constructor(
                internal val implementation: InternalDittoTransportConfig.Listen.HttpConfig.Builder,
            ) {
                public var enabled: Boolean
                    get() = implementation.enabled
                    set(value) {
                        implementation.enabled = value
                    }

                public var interfaceIp: String
                    get() = implementation.interfaceIp
                    set(value) {
                        implementation.interfaceIp = value
                    }

                public var port: Int
                    get() = implementation.port
                    set(value) {
                        implementation.port = value
                    }

                public var websocketSync: Boolean
                    get() = implementation.websocketSync
                    set(value) {
                        implementation.websocketSync = value
                    }

                // The path is stored as a string only; this layer neither checks that the file
                // exists nor pairs it with the certificate path.
                public var tlsKeyPath: String?
                    get() = implementation.tlsKeyPath
                    set(value) {
                        implementation.tlsKeyPath = value
                    }

                public var tlsCertificatePath: String?
                    get() = implementation.tlsCertificatePath
                    set(value) {
                        implementation.tlsCertificatePath = value
                    }
            }
        }
    }

    // Read-only global settings made of two unsigned identifiers, read live from the internal
    // object.
    public class Global
    internal constructor(
        internal val implementation: InternalDittoTransportConfig.Global,
    ) {
        // UInt rules out negative values by type; no other bound is applied here.
        public val syncGroup: UInt
            get() = implementation.syncGroup

        public val routingHint: UInt
            get() = implementation.routingHint

        @Suppress("EqualsOrHashCode")
        override fun equals(other: Any?): Boolean {
            other as? Global ?: return false
            return implementation == other.implementation
        }

        override fun hashCode(): Int = implementation.hashCode()

        override fun toString(): String = implementation.toString()

        // Public constructor over an internal builder, so a Global builder can be built separately
        // and assigned through the top-level global property.
        public class Builder
        public constructor(
            internal val implementation: InternalDittoTransportConfig.Global.Builder,
        ) {
            // Pass-through setter; the value lives only in the internal builder.
            public var syncGroup: UInt
                get() = implementation.syncGroup
                set(value) {
                    implementation.syncGroup = value
                }

            // Stored as given, like syncGroup, with no check on how the two values relate.
            public var routingHint: UInt
                get() = implementation.routingHint
                set(value) {
                    implementation.routingHint = value
                }
        }
    }
}

/** @suppress */
fun InternalDittoTransportConfig.toFacade() = DittoTransportConfig(this)

/** @suppress */
fun DittoTransportConfig.toInternal() = implementation

/** @suppress */
fun InternalDittoTransportConfig.Builder.toFacade() = DittoTransportConfig.Builder(this)

/** @suppress */
fun DittoTransportConfig.Builder.toInternal() = implementation

/** @suppress */
fun InternalDittoTransportConfig.PeerToPeer.toFacade() = DittoTransportConfig.PeerToPeer(this)

/** @suppress */
fun DittoTransportConfig.PeerToPeer.toInternal() = implementation

/** @suppress */
fun InternalDittoTransportConfig.PeerToPeer.Builder.toFacade() = DittoTransportConfig.PeerToPeer.Builder(this)

/** @suppress */
fun DittoTransportConfig.PeerToPeer.Builder.toInternal() = implementation

/** @suppress */
fun InternalDittoTransportConfig.PeerToPeer.BluetoothLE.toFacade() = DittoTransportConfig.PeerToPeer.BluetoothLE(this)

/** @suppress */
fun DittoTransportConfig.PeerToPeer.BluetoothLE.toInternal() = implementation

/** @suppress */
fun InternalDittoTransportConfig.PeerToPeer.BluetoothLE.Builder.toFacade() = DittoTransportConfig.PeerToPeer.BluetoothLE.Builder(this)

/** @suppress */
fun DittoTransportConfig.PeerToPeer.BluetoothLE.Builder.toInternal() = implementation

/** @suppress */
fun InternalDittoTransportConfig.PeerToPeer.Lan.toFacade() = DittoTransportConfig.PeerToPeer.Lan(this)

/** @suppress */
fun DittoTransportConfig.PeerToPeer.Lan.toInternal() = implementation

/** @suppress */
fun InternalDittoTransportConfig.PeerToPeer.Lan.Builder.toFacade() = DittoTransportConfig.PeerToPeer.Lan.Builder(this)

/** @suppress */
fun DittoTransportConfig.PeerToPeer.Lan.Builder.toInternal() = implementation

/** @suppress */
fun InternalDittoTransportConfig.PeerToPeer.WifiAware.toFacade() = DittoTransportConfig.PeerToPeer.WifiAware(this)

/** @suppress */
fun DittoTransportConfig.PeerToPeer.WifiAware.toInternal() = implementation

/** @suppress */
fun InternalDittoTransportConfig.PeerToPeer.WifiAware.Builder.toFacade() = DittoTransportConfig.PeerToPeer.WifiAware.Builder(this)

/** @suppress */
fun DittoTransportConfig.PeerToPeer.WifiAware.Builder.toInternal() = implementation

/** @suppress */
fun InternalDittoTransportConfig.PeerToPeer.MulticastBeta.toFacade() = DittoTransportConfig.PeerToPeer.MulticastBeta(this)

/** @suppress */
fun DittoTransportConfig.PeerToPeer.MulticastBeta.toInternal() = implementation

/** @suppress */
fun InternalDittoTransportConfig.PeerToPeer.MulticastBeta.Builder.toFacade() = DittoTransportConfig.PeerToPeer.MulticastBeta.Builder(this)

/** @suppress */
fun DittoTransportConfig.PeerToPeer.MulticastBeta.Builder.toInternal() = implementation

/** @suppress */
fun InternalDittoTransportConfig.Connect.toFacade() = DittoTransportConfig.Connect(this)

/** @suppress */
fun DittoTransportConfig.Connect.toInternal() = implementation

/** @suppress */
fun InternalDittoTransportConfig.Connect.Builder.toFacade() = DittoTransportConfig.Connect.Builder(this)

/** @suppress */
fun DittoTransportConfig.Connect.Builder.toInternal() = implementation

/** @suppress */
fun InternalDittoTransportConfig.Listen.toFacade() = DittoTransportConfig.Listen(this)

/** @suppress */
fun DittoTransportConfig.Listen.toInternal() = implementation

/** @suppress */
fun InternalDittoTransportConfig.Listen.Builder.toFacade() = DittoTransportConfig.Listen.Builder(this)

/** @suppress */
fun DittoTransportConfig.Listen.Builder.toInternal() = implementation

/** @suppress */
fun InternalDittoTransportConfig.Listen.TcpConfig.toFacade() = DittoTransportConfig.Listen.TcpConfig(this)

/** @suppress */
fun DittoTransportConfig.Listen.TcpConfig.toInternal() = implementation

/** @suppress */
fun InternalDittoTransportConfig.Listen.TcpConfig.Builder.toFacade() = DittoTransportConfig.Listen.TcpConfig.Builder(this)

/** @suppress */
fun DittoTransportConfig.Listen.TcpConfig.Builder.toInternal() = implementation

/** @suppress */
fun InternalDittoTransportConfig.Listen.HttpConfig.toFacade() = DittoTransportConfig.Listen.HttpConfig(this)

/** @suppress */
fun DittoTransportConfig.Listen.HttpConfig.toInternal() = implementation

/** @suppress */
fun InternalDittoTransportConfig.Listen.HttpConfig.Builder.toFacade() = DittoTransportConfig.Listen.HttpConfig.Builder(this)

/** @suppress */
fun DittoTransportConfig.Listen.HttpConfig.Builder.toInternal() = implementation

/** @suppress */
fun InternalDittoTransportConfig.Global.toFacade() = DittoTransportConfig.Global(this)

/** @suppress */
fun DittoTransportConfig.Global.toInternal() = implementation

/** @suppress */
fun InternalDittoTransportConfig.Global.Builder.toFacade() = DittoTransportConfig.Global.Builder(this)

/** @suppress */
fun DittoTransportConfig.Global.Builder.toInternal() = implementation
