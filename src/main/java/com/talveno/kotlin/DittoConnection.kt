/*
 * Read-only facade over an InternalDittoConnection, where each property reads through to the
 * wrapped object. The connection type is converted with its toFacade extension, and equality,
 * hashing and toString all come from the wrapped object.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoConnection
import com.talveno.internal.InternalDittoConnectionType
import com.talveno.internal.util.map

class DittoConnection internal constructor(
    private val implementation: InternalDittoConnection,
) {
    val connectionType: DittoConnectionType by implementation::connectionType.map(
        InternalDittoConnectionType::toFacade,
    )

    val id: String by implementation::id

    val peer1: String by implementation::peer1

    val peer2: String by implementation::peer2

    override fun toString() = implementation.toString()
    override fun hashCode() = implementation.hashCode()
    override fun equals(other: Any?) = when {
        other !is DittoConnection -> false
        implementation != other.implementation -> false
        else -> true
    }
}
