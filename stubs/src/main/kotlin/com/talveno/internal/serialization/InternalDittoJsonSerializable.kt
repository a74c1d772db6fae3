// Stand-in for the internal SDK's JSON value tree (presence metadata, small peer info), over kotlinx-serialization-json.
package com.talveno.internal.serialization

import com.talveno.internal.error.InternalDittoErrorFactory
import com.talveno.internal.error.InternalDittoErrorReason
import kotlinx.serialization.json.JsonPrimitive

/**
 * A JSON value. Text comes from [SerializationHelpers.jsonToString] / [SerializationHelpers.parseJson],
 * plain Kotlin values from [SerializationHelpers.jsonToAny] / [SerializationHelpers.anyToJson].
 *
 * Readers, per type X: `getX` returns the value or raises `ValidationErrorReason.InvalidJson`
 * (`NotAMap` for an object); `getXOrNull` returns null where the value is null, of another kind or out
 * of X's range; `requireNullableX` returns null for a JSON null and raises like `getX` otherwise.
 * Numbers are read from a [PrimitiveValue]'s JSON text, so `2.0` is no Int and `300` no Byte.
 */
sealed class InternalDittoJsonSerializable {

    data class StringValue(val value: String) : InternalDittoJsonSerializable()

    /** A JSON number or boolean, kept as its JSON text. */
    data class PrimitiveValue(val value: JsonPrimitive) : InternalDittoJsonSerializable() {
        constructor(value: Boolean) : this(JsonPrimitive(value))
        constructor(value: Number) : this(JsonPrimitive(value))
    }

    object NullValue : InternalDittoJsonSerializable()

    data class ArrayValue(val value: List<InternalDittoJsonSerializable>) :
        InternalDittoJsonSerializable(), List<InternalDittoJsonSerializable> by value {
        /** As a List: an index out of range throws. */
        override fun get(index: Int): InternalDittoJsonSerializable = value[index]
    }

    data class ObjectValue(val value: Map<String, InternalDittoJsonSerializable>) :
        InternalDittoJsonSerializable(), Map<String, InternalDittoJsonSerializable> by value {
        override fun get(key: String): InternalDittoJsonSerializable = value[key] ?: NullValue
    }

    /** The JSON text of the value. */
    final override fun toString(): String = SerializationHelpers.jsonToString(this)

    val isNull: Boolean get() = this is NullValue

    /** The element at [index] of an array; [NullValue] when out of range or when this is not an array. */
    open operator fun get(index: Int): InternalDittoJsonSerializable =
        (this as? ArrayValue)?.value?.getOrNull(index) ?: NullValue

    /** The value under [key] of an object; [NullValue] when absent or when this is not an object. */
    open operator fun get(key: String): InternalDittoJsonSerializable =
        (this as? ObjectValue)?.value?.get(key) ?: NullValue

    private val number: String? get() = (this as? PrimitiveValue)?.value?.content?.takeIf { it != "true" && it != "false" }
    private val booleanOrNull: Boolean? get() = (this as? PrimitiveValue)?.value?.content?.toBooleanStrictOrNull()
    private val stringOrNull: String? get() = (this as? StringValue)?.value ?: (this as? PrimitiveValue)?.value?.content
    private val longOrNull: Long? get() = number?.toLongOrNull()
    private val uLongOrNull: ULong? get() = number?.toULongOrNull()
    private val intOrNull: Int? get() = number?.toIntOrNull()
    private val doubleOrNull: Double? get() = number?.toDoubleOrNull()?.takeIf { it.isFinite() }
    private val floatOrNull: Float? get() = number?.toFloatOrNull()?.takeIf { it.isFinite() }
    private val byteOrNull: Byte? get() = number?.toByteOrNull()
    private val uByteOrNull: UByte? get() = number?.toUByteOrNull()
    private val shortOrNull: Short? get() = number?.toShortOrNull()
    private val uShortOrNull: UShort? get() = number?.toUShortOrNull()
    private val uIntOrNull: UInt? get() = number?.toUIntOrNull()

    fun <E : Throwable> getBoolean(f: InternalDittoErrorFactory<E>): Boolean = must(f, "boolean", booleanOrNull)
    fun <E : Throwable> getBooleanOrNull(f: InternalDittoErrorFactory<E>): Boolean? = booleanOrNull
    fun <E : Throwable> requireNullableBoolean(f: InternalDittoErrorFactory<E>): Boolean? = nullable(f, "boolean", booleanOrNull)

    fun <E : Throwable> getString(f: InternalDittoErrorFactory<E>): String = must(f, "string", stringOrNull)
    fun <E : Throwable> getStringOrNull(f: InternalDittoErrorFactory<E>): String? = stringOrNull
    fun <E : Throwable> requireNullableString(f: InternalDittoErrorFactory<E>): String? = nullable(f, "string", stringOrNull)

    fun <E : Throwable> getByte(f: InternalDittoErrorFactory<E>): Byte = must(f, "Byte", byteOrNull)
    fun <E : Throwable> getByteOrNull(f: InternalDittoErrorFactory<E>): Byte? = byteOrNull
    fun <E : Throwable> requireNullableByte(f: InternalDittoErrorFactory<E>): Byte? = nullable(f, "Byte", byteOrNull)

    fun <E : Throwable> getUByte(f: InternalDittoErrorFactory<E>): UByte = must(f, "UByte", uByteOrNull)
    fun <E : Throwable> getUByteOrNull(f: InternalDittoErrorFactory<E>): UByte? = uByteOrNull
    fun <E : Throwable> requireNullableUByte(f: InternalDittoErrorFactory<E>): UByte? = nullable(f, "UByte", uByteOrNull)

    fun <E : Throwable> getShort(f: InternalDittoErrorFactory<E>): Short = must(f, "Short", shortOrNull)
    fun <E : Throwable> getShortOrNull(f: InternalDittoErrorFactory<E>): Short? = shortOrNull
    fun <E : Throwable> requireNullableShort(f: InternalDittoErrorFactory<E>): Short? = nullable(f, "Short", shortOrNull)

    fun <E : Throwable> getUShort(f: InternalDittoErrorFactory<E>): UShort = must(f, "UShort", uShortOrNull)
    fun <E : Throwable> getUShortOrNull(f: InternalDittoErrorFactory<E>): UShort? = uShortOrNull
    fun <E : Throwable> requireNullableUShort(f: InternalDittoErrorFactory<E>): UShort? = nullable(f, "UShort", uShortOrNull)

    fun <E : Throwable> getInt(f: InternalDittoErrorFactory<E>): Int = must(f, "Int", intOrNull)
    fun <E : Throwable> getIntOrNull(f: InternalDittoErrorFactory<E>): Int? = intOrNull
    fun <E : Throwable> requireNullableInt(f: InternalDittoErrorFactory<E>): Int? = nullable(f, "Int", intOrNull)

    fun <E : Throwable> getUInt(f: InternalDittoErrorFactory<E>): UInt = must(f, "UInt", uIntOrNull)
    fun <E : Throwable> getUIntOrNull(f: InternalDittoErrorFactory<E>): UInt? = uIntOrNull
    fun <E : Throwable> requireNullableUInt(f: InternalDittoErrorFactory<E>): UInt? = nullable(f, "UInt", uIntOrNull)

    fun <E : Throwable> getLong(f: InternalDittoErrorFactory<E>): Long = must(f, "Long", longOrNull)
    fun <E : Throwable> getLongOrNull(f: InternalDittoErrorFactory<E>): Long? = longOrNull
    fun <E : Throwable> requireNullableLong(f: InternalDittoErrorFactory<E>): Long? = nullable(f, "Long", longOrNull)

    fun <E : Throwable> getULong(f: InternalDittoErrorFactory<E>): ULong = must(f, "ULong", uLongOrNull)
    fun <E : Throwable> getULongOrNull(f: InternalDittoErrorFactory<E>): ULong? = uLongOrNull
    fun <E : Throwable> requireNullableULong(f: InternalDittoErrorFactory<E>): ULong? = nullable(f, "ULong", uLongOrNull)

    fun <E : Throwable> getFloat(f: InternalDittoErrorFactory<E>): Float = must(f, "Float", floatOrNull)
    fun <E : Throwable> getFloatOrNull(f: InternalDittoErrorFactory<E>): Float? = floatOrNull
    fun <E : Throwable> requireNullableFloat(f: InternalDittoErrorFactory<E>): Float? = nullable(f, "Float", floatOrNull)

    fun <E : Throwable> getDouble(f: InternalDittoErrorFactory<E>): Double = must(f, "Double", doubleOrNull)
    fun <E : Throwable> getDoubleOrNull(f: InternalDittoErrorFactory<E>): Double? = doubleOrNull
    fun <E : Throwable> requireNullableDouble(f: InternalDittoErrorFactory<E>): Double? = nullable(f, "Double", doubleOrNull)

    fun <E : Throwable> getObject(f: InternalDittoErrorFactory<E>): ObjectValue =
        this as? ObjectValue ?: throw f.createError(InternalDittoErrorReason.ValidationErrorReason.NotAMap)
    fun <E : Throwable> getObjectOrNull(f: InternalDittoErrorFactory<E>): ObjectValue? = this as? ObjectValue
    fun <E : Throwable> requireNullableObject(f: InternalDittoErrorFactory<E>): ObjectValue? = if (isNull) null else getObject(f)

    fun <E : Throwable> getList(f: InternalDittoErrorFactory<E>): ArrayValue = must(f, "array", this as? ArrayValue)
    fun <E : Throwable> getListOrNull(f: InternalDittoErrorFactory<E>): ArrayValue? = this as? ArrayValue
    fun <E : Throwable> requireNullableList(f: InternalDittoErrorFactory<E>): ArrayValue? = nullable(f, "array", this as? ArrayValue)

    private fun <T : Any, E : Throwable> must(f: InternalDittoErrorFactory<E>, expected: String, value: T?): T =
        value ?: throw f.createError(InternalDittoErrorReason.ValidationErrorReason.InvalidJson("Expected $expected, found $this"))

    private fun <T : Any, E : Throwable> nullable(f: InternalDittoErrorFactory<E>, expected: String, value: T?): T? =
        if (isNull) null else must(f, expected, value)
}
