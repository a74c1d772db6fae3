/*
 * Wraps an internal attachment as a closable resource, forwarding id, length, bytes, input stream
 * and copying to it, and converting its metadata to the public dictionary type.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoAttachment
import com.talveno.internal.util.map
import com.talveno.kotlin.serialization.DittoCborSerializable
import com.talveno.kotlin.serialization.toFacade
import java.io.FileInputStream

class DittoAttachment(
    internal val implementation: InternalDittoAttachment<DittoException>
) : DittoResource {

    val id: String
        get() = implementation.id

    val len: ULong
        get() = implementation.len

    /**
     * Delegates to a mapped view of the implementation's metadata property, with toFacade
     * converting the value.
     */
    val metadata: DittoCborSerializable.Dictionary by implementation::metadata.map { it.toFacade() }

    val data: ByteArray
        get() = implementation.data

    val inputStream: FileInputStream
        get() = implementation.inputStream

    fun copyToPath(path: String) = implementation.copyToPath(path)

    /**
     * Equality and hashing both defer to the wrapped implementation, so wrappers around equal
     * handles compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is DittoAttachment) return false
        return this.implementation == other.implementation
    }

    override fun hashCode(): Int {
        return implementation.hashCode()
    }

    override fun toString(): String {
        return implementation.toString()
    }

    override fun close() {
        implementation.close()
    }
}
