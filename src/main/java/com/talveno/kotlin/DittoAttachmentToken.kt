/*
 * Wraps an internal attachment token, exposing its id, length and metadata converted to the public
 * dictionary type. Unlike the attachment wrapper it is not a closable resource, and equality,
 * hashing and text form all defer to the wrapped token.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoAttachmentToken
import com.talveno.internal.util.map
import com.talveno.kotlin.serialization.DittoCborSerializable
import com.talveno.kotlin.serialization.toFacade

class DittoAttachmentToken(internal val implementation: InternalDittoAttachmentToken) {

    val id: String
        get() = implementation.id

    val len: ULong
        get() = implementation.len

    val metadata: DittoCborSerializable.Dictionary by implementation::metadata.map { it.toFacade() }

    override fun equals(other: Any?): Boolean {
        if (other !is DittoAttachmentToken) return false
        return this.implementation == other.implementation
    }

    override fun hashCode(): Int {
        return implementation.hashCode()
    }

    override fun toString(): String {
        return implementation.toString()
    }
}
