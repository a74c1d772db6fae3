/*
 * Maps each internal connection type to the public constant of the same name, as
 * DittoConnectionRequest.connectionType needs.
 */
@file:JvmName("DittoConnectionTypeKt")

package com.talveno.kotlin

import com.talveno.internal.InternalDittoConnectionType

/**
 * With no else branch, a new internal type fails compilation until mapped here.
 */
internal fun InternalDittoConnectionType.toFacade(): DittoConnectionType =
    when (this) {
        InternalDittoConnectionType.Bluetooth -> DittoConnectionType.Bluetooth
        InternalDittoConnectionType.AccessPoint -> DittoConnectionType.AccessPoint
        InternalDittoConnectionType.P2PWiFi -> DittoConnectionType.P2PWiFi
        InternalDittoConnectionType.WebSocket -> DittoConnectionType.WebSocket
        InternalDittoConnectionType.Multicast -> DittoConnectionType.Multicast
    }
