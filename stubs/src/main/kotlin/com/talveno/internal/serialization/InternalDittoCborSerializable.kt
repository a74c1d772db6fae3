// Stand-in for the internal SDK's CBOR value tree: one case per CBOR data item, compared by value.
package com.talveno.internal.serialization

import com.talveno.internal.error.InternalDittoErrorFactory
import com.talveno.internal.error.InternalDittoErrorReason

/**
 * A CBOR value. Bytes come from [SerializationHelpers.encodeCbor] / [SerializationHelpers.decodeCbor];
 * plain Kotlin values from [SerializationHelpers.cborToAny] / [SerializationHelpers.anyToCbor].
 *
 * The `…OrNull` properties give null where the value is of another kind or out of range; the
 * `get…` functions raise `ValidationErrorReason.InvalidCbor` (`NotAMap` for a dictionary) there.
 */
sealed class InternalDittoCborSerializable {

    data class Dictionary(
        val value: Map<InternalDittoCborSerializable, InternalDittoCborSerializable> = emptyMap()
    ) : InternalDittoCborSerializable()

    data class ArrayValue(val value: List<InternalDittoCborSerializable>) : InternalDittoCborSerializable()

    data class Utf8String(val value: String) : InternalDittoCborSerializable()

    data class UnsignedInteger(val value: ULong) : InternalDittoCborSerializable()

    /** The integer `-value`: [value] is the magnitude, as the facade's `Int.toDittoCbor()` stores it. */
    data class NegativeInteger(val value: ULong) : InternalDittoCborSerializable()

    data class FloatValue(val value: Float) : InternalDittoCborSerializable()

    data class DoubleValue(val value: Double) : InternalDittoCborSerializable()

    data class BooleanValue(val value: Boolean) : InternalDittoCborSerializable()

    class ByteString(val value: UByteArray) : InternalDittoCborSerializable() {
        override fun equals(other: Any?) = other is ByteString && value.contentEquals(other.value)
        override fun hashCode() = value.contentHashCode()
    }

    object NullValue : InternalDittoCborSerializable()

    /** JSON text of the value (byte strings as base64). */
    final override fun toString(): String = SerializationHelpers.cborToJsonString(this)

    val isNull: Boolean get() = this is NullValue

    /** The value under [key] of a dictionary; [NullValue] when absent or when this is not a dictionary. */
    operator fun get(key: String): InternalDittoCborSerializable =
        (this as? Dictionary)?.value?.get(Utf8String(key)) ?: NullValue

    /** The element at [index] of an array; [NullValue] when out of range or when this is not an array. */
    operator fun get(index: Int): InternalDittoCborSerializable =
        (this as? ArrayValue)?.value?.getOrNull(index) ?: NullValue

    val stringOrNull: String? get() = (this as? Utf8String)?.value
    val booleanOrNull: Boolean? get() = (this as? BooleanValue)?.value
    val byteArrayOrNull: ByteArray? get() = (this as? ByteString)?.value?.asByteArray()
    val dictionaryOrNull: Dictionary? get() = this as? Dictionary
    val listOrNull: ArrayValue? get() = this as? ArrayValue

    val uLongOrNull: ULong? get() = (this as? UnsignedInteger)?.value

    val longOrNull: Long?
        get() = when (this) {
            is UnsignedInteger -> value.takeIf { it <= Long.MAX_VALUE.toULong() }?.toLong()
            // Two's complement: a magnitude up to 2^63 gives -magnitude, Long.MIN_VALUE included.
            is NegativeInteger -> value.takeIf { it <= Long.MIN_VALUE.toULong() }?.let { (0uL - it).toLong() }
            else -> null
        }

    val intOrNull: Int? get() = longOrNull?.takeIf { it in Int.MIN_VALUE..Int.MAX_VALUE }?.toInt()

    /** Floats, doubles and integers, widened to Double. */
    val doubleOrNull: Double?
        get() = when (this) {
            is DoubleValue -> value
            is FloatValue -> value.toDouble()
            is UnsignedInteger -> value.toDouble()
            is NegativeInteger -> -value.toDouble()
            else -> null
        }

    fun <E : Throwable> getString(errorFactory: InternalDittoErrorFactory<E>): String = must(errorFactory, "string", stringOrNull)
    fun <E : Throwable> getBoolean(errorFactory: InternalDittoErrorFactory<E>): Boolean = must(errorFactory, "boolean", booleanOrNull)
    fun <E : Throwable> getByteArray(errorFactory: InternalDittoErrorFactory<E>): ByteArray = must(errorFactory, "byte string", byteArrayOrNull)
    fun <E : Throwable> getInt(errorFactory: InternalDittoErrorFactory<E>): Int = must(errorFactory, "Int", intOrNull)
    fun <E : Throwable> getLong(errorFactory: InternalDittoErrorFactory<E>): Long = must(errorFactory, "Long", longOrNull)
    fun <E : Throwable> getULong(errorFactory: InternalDittoErrorFactory<E>): ULong = must(errorFactory, "ULong", uLongOrNull)
    fun <E : Throwable> getDouble(errorFactory: InternalDittoErrorFactory<E>): Double = must(errorFactory, "number", doubleOrNull)
    fun <E : Throwable> getList(errorFactory: InternalDittoErrorFactory<E>): ArrayValue = must(errorFactory, "array", listOrNull)

    fun <E : Throwable> getDictionary(errorFactory: InternalDittoErrorFactory<E>): Dictionary =
        dictionaryOrNull ?: throw errorFactory.createError(InternalDittoErrorReason.ValidationErrorReason.NotAMap)

    private fun <T : Any, E : Throwable> must(errorFactory: InternalDittoErrorFactory<E>, expected: String, value: T?): T =
        value ?: throw errorFactory.createError(
            InternalDittoErrorReason.ValidationErrorReason.InvalidCbor("Expected $expected, found $this")
        )
}
