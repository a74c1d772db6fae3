// Stand-in for the internal SDK's small peer info: whether this peer shares it, and the metadata it
// shares, kept as a JSON object within the depth and size limits below.
package com.talveno.internal

import com.talveno.internal.error.InternalDittoErrorReason.SmallPeerInfoErrorReason
import com.talveno.internal.serialization.InternalDittoJsonSerializable
import com.talveno.internal.serialization.SerializationHelpers

class InternalDittoSmallPeerInfo<E : Throwable>(private val ditto: InternalDitto<E>) {

    /** Whether small peer info is shared; off until set. */
    @Volatile
    var isEnabled: Boolean = false
        set(value) {
            field = value
            InternalDittoLog.i(TAG, "Small peer info ${if (value) "enabled" else "disabled"}")
        }

    @Volatile
    private var json: InternalDittoJsonSerializable.ObjectValue = InternalDittoJsonSerializable.ObjectValue(emptyMap())

    /** The metadata as a map; a value that is not JSON-compatible fails with IllegalArgumentException. */
    @Suppress("UNCHECKED_CAST")
    var metadata: Map<String, Any>
        get() = SerializationHelpers.jsonToAny(json) as Map<String, Any>
        set(value) {
            json = validated(SerializationHelpers.anyToJson(value))
        }

    /** The metadata as JSON text, which must be an object. */
    var metadataJsonString: String
        get() = SerializationHelpers.jsonToString(json)
        set(value) {
            val parsed = try {
                SerializationHelpers.parseJson(value)
            } catch (e: IllegalArgumentException) {
                throw ditto.errorFactory.createError(
                    SmallPeerInfoErrorReason.NotADictionary("Small peer info metadata is not valid JSON: ${e.message}"),
                )
            }
            json = validated(parsed)
        }

    /** Checks [value] is an object no deeper than [MAX_DEPTH] whose JSON text is at most [MAX_SIZE_BYTES]. */
    private fun validated(value: InternalDittoJsonSerializable): InternalDittoJsonSerializable.ObjectValue {
        if (value !is InternalDittoJsonSerializable.ObjectValue) {
            throw ditto.errorFactory.createError(
                SmallPeerInfoErrorReason.NotADictionary("Small peer info metadata must be a JSON object, not ${value::class.simpleName}"),
            )
        }
        val depth = depthOf(value)
        if (depth > MAX_DEPTH) {
            throw ditto.errorFactory.createError(
                SmallPeerInfoErrorReason.DepthLimitExceeded("Small peer info metadata is nested $depth deep; the limit is $MAX_DEPTH"),
            )
        }
        val size = SerializationHelpers.jsonToString(value).encodeToByteArray().size
        if (size > MAX_SIZE_BYTES) {
            throw ditto.errorFactory.createError(
                SmallPeerInfoErrorReason.SizeLimitExceeded("Small peer info metadata is $size bytes as JSON; the limit is $MAX_SIZE_BYTES"),
            )
        }
        InternalDittoLog.d(TAG, "Small peer info metadata set ($size bytes, depth $depth)")
        return value
    }

    /** Levels of objects and arrays: a flat object is 1 deep, a scalar 0. */
    private fun depthOf(value: InternalDittoJsonSerializable): Int = when (value) {
        is InternalDittoJsonSerializable.ObjectValue -> 1 + (value.value.values.maxOfOrNull(::depthOf) ?: 0)
        is InternalDittoJsonSerializable.ArrayValue -> 1 + (value.value.maxOfOrNull(::depthOf) ?: 0)
        else -> 0
    }

    override fun toString() = "InternalDittoSmallPeerInfo(isEnabled=$isEnabled, metadata=${SerializationHelpers.jsonToString(json)})"

    private companion object {
        const val TAG = "Ditto.SmallPeerInfo"

        /** The deepest nesting of objects and arrays the metadata may have. */
        const val MAX_DEPTH = 64

        /** The most bytes the metadata's JSON text may take. */
        const val MAX_SIZE_BYTES = 10 * 1024
    }
}
