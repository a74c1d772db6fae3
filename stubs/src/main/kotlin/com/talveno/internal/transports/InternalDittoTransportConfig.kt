// Stand-in for the internal SDK's transport configuration: immutable value classes and their mutable builders.
package com.talveno.internal.transports

/**
 * A transport configuration. The stand-in has no transports, so the values are only kept and
 * compared. Plain defaults: Bluetooth LE and LAN (with mDNS and multicast discovery) on, Wi-Fi
 * Aware and the multicast transport off (group 224.1.2.3, port 6003, any interface), no servers
 * to connect to (retry every 5000 ms), TCP listener off on [::]:4040, HTTP listener off on [::]:80
 * with websocket sync and no TLS, sync group and routing hint 0.
 *
 * A builder's sub-builder properties are plain fields: the getter returns the same mutable object
 * each time, so edits made through it reach the builder.
 */
data class InternalDittoTransportConfig(
    val peerToPeer: PeerToPeer = PeerToPeer(),
    val connect: Connect = Connect(),
    val listen: Listen = Listen(),
    val global: Global = Global(),
) {
    class Builder(
        var peerToPeer: PeerToPeer.Builder,
        var connect: Connect.Builder,
        var listen: Listen.Builder,
        var global: Global.Builder,
    ) {
        constructor(config: InternalDittoTransportConfig) : this(
            PeerToPeer.Builder(config.peerToPeer),
            Connect.Builder(config.connect),
            Listen.Builder(config.listen),
            Global.Builder(config.global),
        )

        fun build() = InternalDittoTransportConfig(peerToPeer.build(), connect.build(), listen.build(), global.build())
    }

    data class PeerToPeer(
        val bluetoothLe: BluetoothLE = BluetoothLE(),
        val lan: Lan = Lan(),
        val wifiAware: WifiAware = WifiAware(),
        val multicast: MulticastBeta = MulticastBeta(),
    ) {
        class Builder(
            var bluetoothLe: BluetoothLE.Builder,
            var lan: Lan.Builder,
            var wifiAware: WifiAware.Builder,
            var multicast: MulticastBeta.Builder,
        ) {
            constructor(value: PeerToPeer) : this(
                BluetoothLE.Builder(value.bluetoothLe),
                Lan.Builder(value.lan),
                WifiAware.Builder(value.wifiAware),
                MulticastBeta.Builder(value.multicast),
            )

            fun build() = PeerToPeer(bluetoothLe.build(), lan.build(), wifiAware.build(), multicast.build())
        }

        /** A null power or interval leaves the choice to the platform. */
        data class BluetoothLE(
            val enabled: Boolean = true,
            val advertisementPower: InternalDittoAdvertisementPower? = null,
            val advertisementInterval: InternalDittoAdvertisementFrequency? = null,
        ) {
            class Builder(
                var enabled: Boolean,
                var advertisementPower: InternalDittoAdvertisementPower?,
                var advertisementInterval: InternalDittoAdvertisementFrequency?,
            ) {
                constructor(value: BluetoothLE) : this(value.enabled, value.advertisementPower, value.advertisementInterval)

                fun build() = BluetoothLE(enabled, advertisementPower, advertisementInterval)
            }
        }

        data class Lan(
            val enabled: Boolean = true,
            val mdnsEnabled: Boolean = true,
            val multicastEnabled: Boolean = true,
        ) {
            class Builder(var enabled: Boolean, var mdnsEnabled: Boolean, var multicastEnabled: Boolean) {
                constructor(value: Lan) : this(value.enabled, value.mdnsEnabled, value.multicastEnabled)

                fun build() = Lan(enabled, mdnsEnabled, multicastEnabled)
            }
        }

        data class WifiAware(val enabled: Boolean = false) {
            class Builder(var enabled: Boolean) {
                constructor(value: WifiAware) : this(value.enabled)

                fun build() = WifiAware(enabled)
            }
        }

        /** The multicast transport (beta); the group address and port are the facade's defaults. */
        data class MulticastBeta(
            val enabled: Boolean = false,
            val groupAddress: String = "224.1.2.3",
            val port: UShort = 6003u,
            val interfaceName: String? = null,
        ) {
            class Builder(var enabled: Boolean, var groupAddress: String, var port: UShort, var interfaceName: String?) {
                constructor(value: MulticastBeta) : this(value.enabled, value.groupAddress, value.port, value.interfaceName)

                fun build() = MulticastBeta(enabled, groupAddress, port, interfaceName)
            }
        }
    }

    data class Connect(
        val tcpServers: Set<String> = emptySet(),
        val websocketUrls: Set<String> = emptySet(),
        val retryIntervalMs: Long = 5000,
    ) {
        class Builder(var tcpServers: Set<String>, var websocketUrls: Set<String>, var retryIntervalMs: Long) {
            constructor(value: Connect) : this(value.tcpServers, value.websocketUrls, value.retryIntervalMs)

            fun build() = Connect(tcpServers.toSet(), websocketUrls.toSet(), retryIntervalMs)
        }
    }

    data class Listen(
        val tcp: TcpConfig = TcpConfig(),
        val http: HttpConfig = HttpConfig(),
    ) {
        class Builder(var tcp: TcpConfig.Builder, var http: HttpConfig.Builder) {
            constructor(value: Listen) : this(TcpConfig.Builder(value.tcp), HttpConfig.Builder(value.http))

            fun build() = Listen(tcp.build(), http.build())
        }

        data class TcpConfig(
            val enabled: Boolean = false,
            val interfaceIp: String = "[::]",
            val port: Int = 4040,
        ) {
            class Builder(var enabled: Boolean, var interfaceIp: String, var port: Int) {
                constructor(value: TcpConfig) : this(value.enabled, value.interfaceIp, value.port)

                fun build() = TcpConfig(enabled, interfaceIp, port)
            }
        }

        data class HttpConfig(
            val enabled: Boolean = false,
            val interfaceIp: String = "[::]",
            val port: Int = 80,
            val websocketSync: Boolean = true,
            val tlsKeyPath: String? = null,
            val tlsCertificatePath: String? = null,
        ) {
            class Builder(
                var enabled: Boolean,
                var interfaceIp: String,
                var port: Int,
                var websocketSync: Boolean,
                var tlsKeyPath: String?,
                var tlsCertificatePath: String?,
            ) {
                constructor(value: HttpConfig) : this(
                    value.enabled, value.interfaceIp, value.port, value.websocketSync, value.tlsKeyPath, value.tlsCertificatePath,
                )

                fun build() = HttpConfig(enabled, interfaceIp, port, websocketSync, tlsKeyPath, tlsCertificatePath)
            }
        }
    }

    data class Global(val syncGroup: UInt = 0u, val routingHint: UInt = 0u) {
        class Builder(var syncGroup: UInt, var routingHint: UInt) {
            constructor(value: Global) : this(value.syncGroup, value.routingHint)

            fun build() = Global(syncGroup, routingHint)
        }
    }
}
