// Stand-in for the internal SDK's attachment token: what a document holds in place of an attachment's bytes.
package com.talveno.internal

import com.talveno.internal.serialization.InternalDittoCborSerializable

/**
 * Names an attachment by [id] (the hex SHA-256 of its bytes), its length [len] and its [metadata];
 * in a document it is the dictionary `{"id", "len", "metadata"}`.
 */
data class InternalDittoAttachmentToken(
    val id: String,
    val len: ULong,
    val metadata: InternalDittoCborSerializable.Dictionary,
)
