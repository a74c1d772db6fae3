/*
 * Converts Kotlin values into the facade CBOR and JSON value types. Primitives and typed
 * collections are wrapped directly; loosely typed containers go to SerializationHelpers, and the
 * internal result comes back through toFacade. The CBOR OrThrow converters first walk the argument
 * tree with unwrapFacadeForCbor, so nested facade values are already internal when encoding
 * starts. Many overloads carry @JvmName because their generic parameters erase to the same JVM
 * signature.
 */
package com.talveno.kotlin.serialization

import com.talveno.internal.serialization.InternalDittoCborSerializable
import com.talveno.internal.serialization.SerializationHelpers
import com.talveno.kotlin.DittoAttachment
import com.talveno.kotlin.DittoAttachmentToken
import com.talveno.kotlin.DittoExceptionFactory
import com.talveno.kotlin.toInternal
import kotlinx.serialization.SerializationStrategy

/**
 * Encodes value with the shared CBOR config and the given serializer, then decodes those bytes
 * into internal CBOR. It reads the top level as a dictionary through getDictionary, which is given
 * DittoExceptionFactory. So value must serialize to a map-like shape.
 */
@PublishedApi
internal fun <T : Any?> serializableToArgumentsDictionary(value: T, serializer: SerializationStrategy<T>): DittoCborSerializable.Dictionary {
    val internalCBOR = SerializationHelpers.getCborConfig().encodeToByteArray(serializer, value)
        .let(SerializationHelpers::decodeSerializableFromCBOR)
        .getDictionary(DittoExceptionFactory)

    return internalCBOR.toFacade()
}

/**
 * Goes facade attachment to internal attachment, then to internal CBOR, then back to a facade CBOR
 * value.
 */
@JvmName("dittoAttachment_toDittoCbor")
fun DittoAttachment.toDittoCbor(): DittoCborSerializable =
    SerializationHelpers.toInternalDittoCborSerializable(this.toInternal()).toFacade()

fun DittoAttachmentToken.toDittoCborSerializable() =
    SerializationHelpers.toInternalDittoCborSerializable(this.toInternal()).toFacade()

@JvmName("intToDittoJson")
fun Int.toDittoJson() = DittoJsonSerializable.PrimitiveValue(this)

fun String.toDittoJson() = DittoJsonSerializable.StringValue(this)

@JvmName("shortToDittoJson")
fun Short.toDittoJson() = DittoJsonSerializable.PrimitiveValue(this.toInt())

@JvmName("byteToDittoJson")
fun Byte.toDittoJson() = DittoJsonSerializable.PrimitiveValue(this.toInt())

@JvmName("charToDittoJson")
fun Char.toDittoJson() = DittoJsonSerializable.StringValue(this.toString())

@JvmName("enumToDittoJson")
fun Enum<*>.toDittoJson() = DittoJsonSerializable.StringValue(this.name)

@JvmName("ubyteToDittoJson")
fun UByte.toDittoJson() = DittoJsonSerializable.PrimitiveValue(this.toInt())

/**
 * Widened to Long, not Int, so values above Int.MAX_VALUE keep their size. For example,
 * 4000000000u stays 4000000000 instead of turning negative.
 */
@JvmName("uintToDittoJson")
fun UInt.toDittoJson() = DittoJsonSerializable.PrimitiveValue(this.toLong())

/**
 * Each String value becomes a StringValue. The resulting Map<String, DittoJsonSerializable> then
 * goes to the ObjectValue overload below.
 */
@JvmName("map_String_String_toDittoJson")
fun Map<String, String>.toDittoJson(): DittoJsonSerializable.ObjectValue =
    this.mapValues { it.value.toDittoJson() }.toDittoJson()

@JvmName("map_String_Int_toDittoJson")
fun Map<String, Int>.toDittoJson(): DittoJsonSerializable.ObjectValue =
    this.mapValues { it.value.toDittoJson() }.toDittoJson()

@JvmName("map_String_Serializable_toDittoJson")
fun Map<String, DittoJsonSerializable>.toDittoJson(): DittoJsonSerializable.ObjectValue =
    DittoJsonSerializable.ObjectValue(this)

/**
 * The cast only widens the key type to the helper's Map<Any?, Any?> parameter. Generics are
 * erased, so nothing is checked at runtime here.
 */
@Suppress("UNCHECKED_CAST")
fun Map<String, Any?>.toDittoJsonOrThrow() =
    SerializationHelpers.map_Any_Any_toJson(this as Map<Any?, Any?>).toFacade()

@Suppress("UNCHECKED_CAST")
fun List<Any?>.toDittoJsonOrThrow() =
    SerializationHelpers.list_Any_toJson(this as List<Any?>).toFacade()

@Suppress("UNCHECKED_CAST")
fun Set<Any?>.toDittoJsonOrThrow() =
    SerializationHelpers.set_Any_toJson(this as Set<Any?>).toFacade()

@Suppress("UNCHECKED_CAST")
fun Array<Any?>.toDittoJsonOrThrow() =
    SerializationHelpers.array_Any_toJson(this as Array<Any?>).toFacade()

@JvmName("stringToDittoCbor")
fun String.toDittoCbor() = DittoCborSerializable.Utf8String(this)

@JvmName("byteToDittoCbor")
fun Byte.toDittoCbor() = this.toInt().toDittoCbor()

@JvmName("shortToDittoCbor")
fun Short.toDittoCbor() = this.toInt().toDittoCbor()

/**
 * Non-negative values become UnsignedInteger. Negative values store their magnitude, so -5 becomes
 * NegativeInteger(5). Multiplying by -1L widens to Long first, so Int.MIN_VALUE yields 2147483648
 * rather than overflowing an Int.
 */
@JvmName("intToDittoCbor")
fun Int.toDittoCbor(): DittoCborSerializable = if (this >= 0) {
    DittoCborSerializable.UnsignedInteger(this.toULong())
} else {
    DittoCborSerializable.NegativeInteger((-1L * this).toULong())
}

/**
 * Same split as the Int overload, with the magnitude computed in Long arithmetic.
 */
@JvmName("longToDittoCbor")
fun Long.toDittoCbor(): DittoCborSerializable = if (this >= 0) {
    DittoCborSerializable.UnsignedInteger(this.toULong())
} else {
    DittoCborSerializable.NegativeInteger((-1 * this).toULong())
}

/**
 * Widening to ULong routes the value through the UnsignedInteger overload.
 */
@JvmName("uintToDittoCbor")
fun UInt.toDittoCbor() = this.toULong().toDittoCbor()

@JvmName("ulongToDittoCbor")
fun ULong.toDittoCbor() = DittoCborSerializable.UnsignedInteger(this)

@JvmName("floatToDittoCbor")
fun Float.toDittoCbor() = DittoCborSerializable.FloatValue(this)

@JvmName("doubleToDittoCbor")
fun Double.toDittoCbor() = DittoCborSerializable.DoubleValue(this)

@JvmName("booleanToDittoCbor")
fun Boolean.toDittoCbor() = DittoCborSerializable.BooleanValue(this)

/**
 * asUByteArray reuses the same storage, so later writes to this ByteArray show up in the
 * ByteString.
 */
@JvmName("byteArrayToDittoCbor")
fun ByteArray.toDittoCbor() = DittoCborSerializable.ByteString(this.asUByteArray())

@JvmName("ubyteArrayToDittoCbor")
fun UByteArray.toDittoCbor() = DittoCborSerializable.ByteString(this)

@JvmName("enumToDittoCbor")
fun Enum<*>.toDittoCbor() = DittoCborSerializable.Utf8String(this.name)

@JvmName("ubyteToDittoCbor")
fun UByte.toDittoCbor() = DittoCborSerializable.UnsignedInteger(this.toULong())

@JvmName("charToDittoCbor")
fun Char.toDittoCbor() = DittoCborSerializable.Utf8String(this.toString())

@JvmName("map_String_String_toDittoCbor")
fun Map<String, String>.toDittoCbor(): DittoCborSerializable.Dictionary =
    this.mapValues { it.value.toDittoCbor() }.toDittoCbor()

/**
 * Only the keys change, each becoming a Utf8String; the values are kept as given.
 */
@JvmName("map_String_Serializable_toDittoCbor")
fun Map<String, DittoCborSerializable>.toDittoCbor(): DittoCborSerializable.Dictionary =
    DittoCborSerializable.Dictionary(this.mapKeys { it.key.toDittoCbor() })

@JvmName("map_Serializable_Serializable_toDittoCbor")
fun Map<DittoCborSerializable, DittoCborSerializable>.toDittoCbor(): DittoCborSerializable.Dictionary =
    DittoCborSerializable.Dictionary(this)

@JvmName("list_Serializable_toDittoCbor")
fun List<DittoCborSerializable>.toDittoCbor(): DittoCborSerializable.ArrayValue =
    DittoCborSerializable.ArrayValue(this)

@JvmName("array_Serializable_toDittoCbor")
fun Array<DittoCborSerializable>.toDittoCbor(): DittoCborSerializable.ArrayValue =
    DittoCborSerializable.ArrayValue(this.toList())

/**
 * Limit for unwrapFacadeForCbor, where the top element is depth 0, so 65 levels in all are
 * accepted.
 */
private const val MAX_ARGUMENT_DEPTH = 64

/**
 * Unwraps facade values anywhere in the argument tree (e.g. a `List` containing
 * a facade attachment) into their internal form before CBOR-encoding.
 * Recursion is bounded to guard against cyclic or excessively nested inputs.
 */
private fun Any?.unwrapFacadeForCbor(depth: Int = 0): Any? {
    // require throws IllegalArgumentException past the limit. Without it, a container that holds
    // itself would recurse until the stack overflows.
    require(depth <= MAX_ARGUMENT_DEPTH) {
        "Argument nesting depth exceeded $MAX_ARGUMENT_DEPTH; check for cyclic or excessively nested containers."
    }
    // Attachments go through their facade CBOR form to internal CBOR. Lists, Sets and Arrays are
    // rebuilt as the same kind of container. For maps both keys and values are unwrapped. If two
    // keys become equal after unwrapping, mapKeys keeps the later entry's value, and a Set can
    // likewise shrink.
    return when (this) {
        is DittoCborSerializable -> this.toInternal()
        is DittoAttachment -> this.toDittoCbor().toInternal()
        is Map<*, *> -> this.mapKeys { (key, _) -> key.unwrapFacadeForCbor(depth + 1) }
            .mapValues { (_, value) -> value.unwrapFacadeForCbor(depth + 1) }
        is List<*> -> this.map { it.unwrapFacadeForCbor(depth + 1) }
        is Set<*> -> this.map { it.unwrapFacadeForCbor(depth + 1) }.toSet()
        is Array<*> -> this.map { it.unwrapFacadeForCbor(depth + 1) }.toTypedArray()
        else -> this
    }
}

/**
 * Shares the unwrap-and-encode path with toInternalCborOrThrow, then converts the result to a
 * facade.
 */
fun Map<String, Any?>.toDittoCborOrThrow(): DittoCborSerializable.Dictionary =
    this.toInternalCborOrThrow().toFacade()

/**
 * Each element is unwrapped starting at depth 0, so the list itself does not count toward the
 * depth limit.
 */
fun List<Any?>.toDittoCborOrThrow(): DittoCborSerializable.ArrayValue =
    SerializationHelpers.list_Any_toCbor(this.map { it.unwrapFacadeForCbor() }).toFacade()

fun Set<Any>.toDittoCborOrThrow(): DittoCborSerializable.ArrayValue =
    SerializationHelpers.set_Any_toCbor(this.map { it.unwrapFacadeForCbor() }.toSet()).toFacade()

fun Array<Any>.toDittoCborOrThrow(): DittoCborSerializable.ArrayValue =
    SerializationHelpers.array_Any_toCbor(this.map { it.unwrapFacadeForCbor() }.toTypedArray()).toFacade()

/**
 * The receiver may be null, in which case null is passed straight to map_Any_Any_toCbor. Only the
 * values are unwrapped, because the keys are already Strings.
 */
fun Map<String, Any?>?.toInternalCborOrThrow(): InternalDittoCborSerializable.Dictionary {
    val unwrapped = this?.mapValues { (_, value) -> value.unwrapFacadeForCbor() }
    return SerializationHelpers.map_Any_Any_toCbor(unwrapped)
}
