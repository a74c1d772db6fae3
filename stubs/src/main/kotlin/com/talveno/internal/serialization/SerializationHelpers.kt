// Stand-in for the internal SDK's serialization helpers: plain values <-> CBOR/JSON trees <-> bytes and text.
@file:OptIn(ExperimentalSerializationApi::class)

package com.talveno.internal.serialization

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.fasterxml.jackson.dataformat.cbor.CBORFactory
import com.fasterxml.jackson.dataformat.cbor.CBORGenerator
import com.fasterxml.jackson.dataformat.cbor.CBORParser
import com.talveno.internal.InternalDittoAttachment
import com.talveno.internal.InternalDittoAttachmentToken
import com.talveno.internal.serialization.InternalDittoCborSerializable as Cbor
import com.talveno.internal.serialization.InternalDittoJsonSerializable as Json
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.math.BigInteger
import java.util.Base64
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.Json as KotlinxJson

/**
 * Conversions between plain Kotlin values, the CBOR and JSON value trees, CBOR bytes and JSON text.
 *
 * - CBOR: [anyToCbor] / [cborToAny], [encodeCbor] / [decodeCbor] (jackson-dataformat-cbor), [cborToJsonString].
 * - JSON: [anyToJson] / [jsonToAny], [jsonToString] / [parseJson] (kotlinx-serialization-json), [cborToJson].
 * - @Serializable values: [getCborConfig] encodes them (kotlinx-serialization-cbor), [decodeCbor] reads the bytes back.
 *
 * Plain values are maps, lists, sets, arrays, strings, chars, enums (by name), integers (signed and
 * unsigned), floats, doubles, booleans and null; for CBOR also byte arrays, attachments and their
 * tokens (as the token dictionary `{id, len, metadata}`). Anything else fails with IllegalArgumentException,
 * as do malformed CBOR bytes and JSON text.
 */
object SerializationHelpers {

    private val cbor = kotlinx.serialization.cbor.Cbor {
        encodeDefaults = true
        ignoreUnknownKeys = true
        alwaysUseByteString = true
    }
    /** Integers below Long.MIN_VALUE take RFC 8949's tag-3 form: the bignum holds -1 - n. */
    private val cborFactory = CBORFactory.builder()
        .enable(CBORGenerator.Feature.ENCODE_USING_STANDARD_NEGATIVE_BIGINT_ENCODING)
        .enable(CBORParser.Feature.DECODE_USING_STANDARD_NEGATIVE_BIGINT_ENCODING)
        .build()

    /** The kotlinx CBOR format that @Serializable query arguments are encoded with. */
    fun getCborConfig(): kotlinx.serialization.cbor.Cbor = cbor

    fun decodeSerializableFromCBOR(bytes: ByteArray): Cbor = decodeCbor(bytes)

    // region Plain values <-> CBOR tree

    /**
     * Maps become `Map<String, Any?>` (LinkedHashMap; a key that is no string becomes its JSON text),
     * integers Long (or ULong above Long.MAX_VALUE, BigInteger below Long.MIN_VALUE), floats Double.
     */
    fun cborToAny(value: Cbor): Any? = when (value) {
        is Cbor.Dictionary -> value.value.entries.associateTo(LinkedHashMap()) { keyString(it.key) to cborToAny(it.value) }
        is Cbor.ArrayValue -> value.value.map(::cborToAny)
        is Cbor.Utf8String -> value.value
        is Cbor.UnsignedInteger -> value.longOrNull ?: value.value
        is Cbor.NegativeInteger -> value.longOrNull ?: BigInteger("-${value.value}")
        is Cbor.FloatValue -> value.value.toDouble()
        is Cbor.DoubleValue -> value.value
        is Cbor.BooleanValue -> value.value
        is Cbor.ByteString -> value.value.asByteArray().copyOf()
        Cbor.NullValue -> null
    }

    fun anyToCbor(value: Any?): Cbor = when (value) {
        null -> Cbor.NullValue
        is Cbor -> value
        is InternalDittoAttachment<*> -> toInternalDittoCborSerializable(value)
        is InternalDittoAttachmentToken -> toInternalDittoCborSerializable(value)
        is String -> Cbor.Utf8String(value)
        is Char -> Cbor.Utf8String(value.toString())
        is Enum<*> -> Cbor.Utf8String(value.name)
        is Boolean -> Cbor.BooleanValue(value)
        is Byte, is Short, is Int, is Long -> (value as Number).toLong()
            .let { if (it >= 0) Cbor.UnsignedInteger(it.toULong()) else Cbor.NegativeInteger(0uL - it.toULong()) }
        is UByte -> Cbor.UnsignedInteger(value.toULong())
        is UShort -> Cbor.UnsignedInteger(value.toULong())
        is UInt -> Cbor.UnsignedInteger(value.toULong())
        is ULong -> Cbor.UnsignedInteger(value)
        is BigInteger -> if (value.signum() < 0) Cbor.NegativeInteger(value.negate().toString().toULong()) else Cbor.UnsignedInteger(value.toString().toULong())
        is Float -> Cbor.FloatValue(value)
        is Double -> Cbor.DoubleValue(value)
        is ByteArray -> Cbor.ByteString(value.copyOf().asUByteArray())
        is UByteArray -> Cbor.ByteString(value.copyOf())
        is Map<*, *> -> Cbor.Dictionary(value.entries.associate { anyToCbor(it.key) to anyToCbor(it.value) })
        is Collection<*> -> Cbor.ArrayValue(value.map(::anyToCbor))
        is Array<*> -> Cbor.ArrayValue(value.map(::anyToCbor))
        else -> throw IllegalArgumentException("Cannot convert a ${value::class.qualifiedName} to CBOR")
    }

    fun map_Any_Any_toCbor(value: Map<*, *>?): Cbor.Dictionary = anyToCbor(value ?: emptyMap<Any, Any>()) as Cbor.Dictionary
    fun list_Any_toCbor(value: List<Any?>): Cbor.ArrayValue = anyToCbor(value) as Cbor.ArrayValue
    fun set_Any_toCbor(value: Set<Any?>): Cbor.ArrayValue = anyToCbor(value) as Cbor.ArrayValue
    fun array_Any_toCbor(value: Array<Any?>): Cbor.ArrayValue = anyToCbor(value) as Cbor.ArrayValue

    /** An attachment as its token dictionary: `{"id": hex sha-256, "len": size, "metadata": {…}}`. */
    fun toInternalDittoCborSerializable(attachment: InternalDittoAttachment<*>): Cbor.Dictionary =
        tokenDictionary(attachment.id, attachment.len, attachment.metadata)

    fun toInternalDittoCborSerializable(token: InternalDittoAttachmentToken): Cbor.Dictionary =
        tokenDictionary(token.id, token.len, token.metadata)

    private fun tokenDictionary(id: String, len: ULong, metadata: Cbor.Dictionary) = Cbor.Dictionary(
        mapOf(Cbor.Utf8String("id") to Cbor.Utf8String(id), Cbor.Utf8String("len") to Cbor.UnsignedInteger(len), Cbor.Utf8String("metadata") to metadata)
    )

    private fun keyString(key: Cbor): String = (key as? Cbor.Utf8String)?.value ?: cborToJsonString(key)

    // endregion

    // region CBOR bytes (jackson-dataformat-cbor)

    fun encodeCbor(value: Cbor): ByteArray {
        val out = ByteArrayOutputStream()
        (cborFactory.createGenerator(out) as CBORGenerator).use { write(it, value) }
        return out.toByteArray()
    }

    /** Reads one CBOR data item; map keys come back as strings. Malformed bytes: IllegalArgumentException. */
    fun decodeCbor(bytes: ByteArray): Cbor = try {
        cborFactory.createParser(bytes).use { read(it, it.nextToken()) }
    } catch (e: IOException) {
        throw IllegalArgumentException("Invalid CBOR: ${e.message}", e)
    }

    private fun write(g: CBORGenerator, value: Cbor) {
        when (value) {
            is Cbor.Dictionary -> {
                g.writeStartObject(value.value.size)
                value.value.forEach { (key, item) ->
                    when (key) {
                        is Cbor.Utf8String -> g.writeFieldName(key.value)
                        else -> g.writeFieldId(key.longOrNull ?: throw IllegalArgumentException("CBOR map key $key is no string or Long"))
                    }
                    write(g, item)
                }
                g.writeEndObject()
            }
            is Cbor.ArrayValue -> {
                g.writeStartArray(value, value.value.size)
                value.value.forEach { write(g, it) }
                g.writeEndArray()
            }
            is Cbor.Utf8String -> g.writeString(value.value)
            is Cbor.UnsignedInteger, is Cbor.NegativeInteger ->
                value.longOrNull?.let { g.writeNumber(it) } ?: g.writeNumber(cborToAny(value).toString().toBigInteger())
            is Cbor.FloatValue -> g.writeNumber(value.value)
            is Cbor.DoubleValue -> g.writeNumber(value.value)
            is Cbor.BooleanValue -> g.writeBoolean(value.value)
            is Cbor.ByteString -> g.writeBinary(value.value.asByteArray())
            Cbor.NullValue -> g.writeNull()
        }
    }

    private fun read(p: JsonParser, token: JsonToken?): Cbor = when (token) {
        JsonToken.START_OBJECT -> LinkedHashMap<Cbor, Cbor>().let { map ->
            while (p.nextToken() == JsonToken.FIELD_NAME) map[Cbor.Utf8String(p.currentName())] = read(p, p.nextToken())
            Cbor.Dictionary(map)
        }
        JsonToken.START_ARRAY -> ArrayList<Cbor>().let { list ->
            var next = p.nextToken()
            while (next != JsonToken.END_ARRAY) list += read(p, next).also { next = p.nextToken() }
            Cbor.ArrayValue(list)
        }
        JsonToken.VALUE_STRING -> Cbor.Utf8String(p.text)
        JsonToken.VALUE_NUMBER_INT -> anyToCbor(p.bigIntegerValue)
        JsonToken.VALUE_NUMBER_FLOAT ->
            if (p.numberType == JsonParser.NumberType.FLOAT) Cbor.FloatValue(p.floatValue) else Cbor.DoubleValue(p.doubleValue)
        JsonToken.VALUE_TRUE -> Cbor.BooleanValue(true)
        JsonToken.VALUE_FALSE -> Cbor.BooleanValue(false)
        JsonToken.VALUE_NULL -> Cbor.NullValue
        JsonToken.VALUE_EMBEDDED_OBJECT -> Cbor.ByteString(p.binaryValue.asUByteArray())
        else -> throw IllegalArgumentException("Invalid CBOR: unexpected $token")
    }

    // endregion

    // region JSON

    /** JSON text of a CBOR value; byte strings become base64 strings. */
    fun cborToJsonString(value: Cbor): String = jsonToString(cborToJson(value))

    fun cborToJson(value: Cbor): Json = when (value) {
        is Cbor.Dictionary -> Json.ObjectValue(value.value.entries.associate { keyString(it.key) to cborToJson(it.value) })
        is Cbor.ArrayValue -> Json.ArrayValue(value.value.map(::cborToJson))
        is Cbor.Utf8String -> Json.StringValue(value.value)
        is Cbor.ByteString -> Json.StringValue(Base64.getEncoder().encodeToString(value.value.asByteArray()))
        is Cbor.BooleanValue -> Json.PrimitiveValue(value.value)
        is Cbor.FloatValue -> Json.PrimitiveValue(value.value)
        is Cbor.DoubleValue -> Json.PrimitiveValue(value.value)
        is Cbor.UnsignedInteger, is Cbor.NegativeInteger -> Json.PrimitiveValue(cborToAny(value).toString().toBigInteger())
        Cbor.NullValue -> Json.NullValue
    }

    /**
     * Objects become `Map<String, Any?>` (LinkedHashMap), arrays List, numbers Long (ULong past
     * Long.MAX_VALUE) or Double, else the value's text.
     */
    fun jsonToAny(value: Json): Any? = when (value) {
        is Json.ObjectValue -> value.value.entries.associateTo(LinkedHashMap()) { it.key to jsonToAny(it.value) }
        is Json.ArrayValue -> value.value.map(::jsonToAny)
        is Json.StringValue -> value.value
        is Json.PrimitiveValue -> value.value.content.let {
            it.toBooleanStrictOrNull() ?: it.toLongOrNull() ?: it.toULongOrNull() ?: it.toDoubleOrNull() ?: it
        }
        Json.NullValue -> null
    }

    /** Map keys must be strings; byte arrays, NaN, infinities and other objects are not JSON-compatible. */
    fun anyToJson(value: Any?): Json = when (value) {
        null -> Json.NullValue
        is Json -> value
        is String -> Json.StringValue(value)
        is Char -> Json.StringValue(value.toString())
        is Enum<*> -> Json.StringValue(value.name)
        is Boolean -> Json.PrimitiveValue(value)
        is Byte, is Short, is Int, is Long -> Json.PrimitiveValue(value as Number)
        is UByte, is UShort, is UInt, is ULong -> Json.PrimitiveValue(value.toString().toBigInteger())
        is Float, is Double -> (value as Number).also {
            require(it.toDouble().isFinite()) { "$value is not JSON-compatible" }
        }.let { Json.PrimitiveValue(it) }
        is Map<*, *> -> Json.ObjectValue(value.entries.associate {
            (it.key as? String ?: throw IllegalArgumentException("JSON object key ${it.key} is no string")) to anyToJson(it.value)
        })
        is Collection<*> -> Json.ArrayValue(value.map(::anyToJson))
        is Array<*> -> Json.ArrayValue(value.map(::anyToJson))
        else -> throw IllegalArgumentException("A ${value::class.qualifiedName} is not JSON-compatible")
    }

    fun map_Any_Any_toJson(value: Map<Any?, Any?>): Json.ObjectValue = anyToJson(value) as Json.ObjectValue
    fun list_Any_toJson(value: List<Any?>): Json.ArrayValue = anyToJson(value) as Json.ArrayValue
    fun set_Any_toJson(value: Set<Any?>): Json.ArrayValue = anyToJson(value) as Json.ArrayValue
    fun array_Any_toJson(value: Array<Any?>): Json.ArrayValue = anyToJson(value) as Json.ArrayValue

    fun jsonToString(value: Json): String = toElement(value).toString()

    /** Parses JSON text; malformed text fails with IllegalArgumentException (kotlinx SerializationException). */
    fun parseJson(text: String): Json = fromElement(KotlinxJson.parseToJsonElement(text))

    private fun toElement(value: Json): JsonElement = when (value) {
        is Json.ObjectValue -> JsonObject(value.value.mapValues { toElement(it.value) })
        is Json.ArrayValue -> JsonArray(value.value.map(::toElement))
        is Json.StringValue -> JsonPrimitive(value.value)
        is Json.PrimitiveValue -> value.value
        Json.NullValue -> JsonNull
    }

    private fun fromElement(element: JsonElement): Json = when (element) {
        is JsonObject -> Json.ObjectValue(element.mapValues { fromElement(it.value) })
        is JsonArray -> Json.ArrayValue(element.map(::fromElement))
        JsonNull -> Json.NullValue
        is JsonPrimitive -> if (element.isString) Json.StringValue(element.content) else Json.PrimitiveValue(element)
    }

    // endregion
}
