package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoTransportConfig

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
