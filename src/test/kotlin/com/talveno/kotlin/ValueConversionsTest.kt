/*
 * Tests for converting values into the CBOR model and JSON and back. They cover maps and lists of
 * mixed Kotlin values, negative integers down to values below Long.MIN_VALUE, how JSON numbers are
 * narrowed on read, which values are rejected, and @Serializable classes turned into argument
 * dictionaries. Reading back widens integers to Long, except in JSON, where an integer comes back
 * as an Int when it fits.
 */
package com.talveno.kotlin

import com.talveno.kotlin.serialization.DittoCborSerializable
import com.talveno.kotlin.serialization.serializableToArgumentsDictionary
import com.talveno.kotlin.serialization.toDittoCbor
import com.talveno.kotlin.serialization.toDittoCborOrThrow
import com.talveno.kotlin.serialization.toDittoJsonOrThrow
import kotlinx.serialization.Serializable
import kotlinx.serialization.serializer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ValueConversionsTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Serializable
    class Args(val name: String, val count: Int, val debt: Long, val blob: ByteArray, val tags: List<String>, val note: String?)

    @Test
    fun mapConvertsToCborAndBack() {
        val blob = byteArrayOf(1, 2, 3)
        // The map mixes a list of a string and an Int, a nested map, a byte array, a null, and a
        // value that is already CBOR, which must pass through unchanged.
        val dictionary = mapOf(
            "name" to "a", "tags" to listOf("x", 2), "nested" to mapOf("k" to 1.5), "blob" to blob,
            "none" to null, "given" to 5.toDittoCbor(),
        ).toDittoCborOrThrow()

        assertEquals("a", dictionary["name"].string)
        // The Int 2 inside the list is read back as the Long 2.
        assertEquals(2L, dictionary["tags"][1].long)
        assertTrue(dictionary["none"].isNull)
        // An already converted value inside a map gives the same dictionary as the raw Int.
        assertEquals(mapOf("v" to 5).toDittoCborOrThrow(), mapOf("v" to 5.toDittoCbor()).toDittoCborOrThrow())
        val map = dictionary.toMap()
        assertEquals(mapOf("k" to 1.5), map["nested"])
        // toMap widens integers to Long, so listOf("x", 2) comes back as listOf("x", 2L), while
        // the Double 1.5 stays a Double.
        assertEquals(listOf("x", 2L), map["tags"])
        assertEquals(5L, map["given"])
        // The contents are compared with assertArrayEquals, because ByteArray equality is
        // identity.
        assertArrayEquals(blob, map["blob"] as ByteArray)
    }

    @Test
    fun negativeIntegersKeepTheirValue() {
        // Long.MIN_VALUE is included, and each value is checked both on its own and inside a map.
        for (n in listOf(-1L, -7L, Int.MIN_VALUE.toLong(), Long.MIN_VALUE)) {
            assertEquals(n, n.toDittoCbor().long)
            assertEquals(n, mapOf("n" to n).toDittoCborOrThrow()["n"].long)
        }
        assertEquals(Int.MIN_VALUE, Int.MIN_VALUE.toDittoCbor().int)
        assertEquals(mapOf("n" to Int.MIN_VALUE.toDittoCbor()).toDittoCbor(), mapOf("n" to Int.MIN_VALUE).toDittoCborOrThrow())
        // ULong.MAX_VALUE comes back as a ULong, while -3 comes back as a Long.
        assertEquals(listOf(-3L, ULong.MAX_VALUE), listOf(-3, ULong.MAX_VALUE).toDittoCborOrThrow().toAny())
        // This value lies below Long.MIN_VALUE, so it cannot become a Long and must survive toMap
        // and conversion back as the same NegativeInteger.
        val belowLong = DittoCborSerializable.NegativeInteger(ULong.MAX_VALUE)
        assertEquals(belowLong, mapOf("n" to belowLong).toDittoCbor().toMap().toDittoCborOrThrow()["n"])

        // This instance is built without a scope argument and is closed as soon as the bytes have
        // been read.
        val ditto = DittoFactory.create(DittoConfig("app", DittoConfig.Connect.SmallPeersOnly(), folder.root.path))
        // The subscription's CBOR bytes show how the out-of-range negative is written on the wire.
        val bytes = ditto.sync.registerSubscription("SELECT * FROM cars", mapOf("n" to belowLong)).queryArgumentsCborData
        ditto.close()
        // {"n": tag 3 around the bignum -1 - n = ff ff ff ff ff ff ff fe}; Jackson keeps BigInteger's
        // zero sign byte in front, which RFC 8949 lets decoders accept.
        val expected = listOf(0xa1, 0x61, 0x6e, 0xc3, 0x49, 0x00) + List(7) { 0xff } + 0xfe
        assertArrayEquals(expected.map { it.toByte() }.toByteArray(), bytes)
    }

    @Test
    fun jsonToAnyPicksBooleanThenIntLongDoubleString() {
        // When read back, 7 fits an Int and so returns as Int 7, 3_000_000_000 exceeds
        // Int.MAX_VALUE and stays Long, and 2.0 stays Double and does not become an integer.
        val map = mapOf(
            "b" to true, "small" to 7L, "big" to 3_000_000_000L, "d" to 2.5, "whole" to 2.0, "s" to "x", "n" to null,
        ).toDittoJsonOrThrow().toMap()

        assertEquals(true, map["b"])
        assertEquals(7, map["small"])
        assertEquals(3_000_000_000L, map["big"])
        assertEquals(2.5, map["d"])
        assertEquals(2.0, map["whole"])
        assertEquals("x", map["s"])
        // A null value is kept as a key that maps to null, not dropped.
        assertTrue(map.containsKey("n") && map["n"] == null)
    }

    @Test
    fun unconvertibleValuesThrowIllegalArgumentException() {
        // Any() has no conversion, byte arrays are accepted by CBOR but not by JSON, and a list
        // that contains itself also gives IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { mapOf("x" to Any()).toDittoCborOrThrow() }
        assertThrows(IllegalArgumentException::class.java) { mapOf("b" to byteArrayOf(1)).toDittoJsonOrThrow() }
        val cyclic = mutableListOf<Any?>().apply { add(this) }
        assertThrows(IllegalArgumentException::class.java) { listOf(cyclic).toDittoCborOrThrow() }
    }

    @Test
    fun serializableValueRoundTripsThroughCborBytes() {
        val blob = byteArrayOf(9, 8)
        // The class is encoded with its serializer into a dictionary keyed by property name.
        val dictionary = serializableToArgumentsDictionary(Args("n", 3, -42L, blob, listOf("t"), null), serializer<Args>())

        assertEquals("n", dictionary["name"].string)
        assertEquals(3, dictionary["count"].int)
        assertEquals(-42L, dictionary["debt"].long)
        assertArrayEquals(blob, dictionary["blob"].byteArray)
        assertEquals("t", dictionary["tags"][0].string)
        // The null property becomes the shared NullValue instance, hence assertSame.
        assertSame(DittoCborSerializable.NullValue, dictionary["note"])

        // A top-level Int is refused with NotAMap, because arguments must form a dictionary.
        val notAMap = assertThrows(DittoException.ValidationException::class.java) {
            serializableToArgumentsDictionary(5, serializer<Int>())
        }
        assertSame(DittoException.ValidationExceptionReason.NotAMap, notAMap.reason)
        // Reading a string entry as a Long throws ValidationException; it does not fall back to a
        // default.
        assertThrows(DittoException.ValidationException::class.java) { dictionary["name"].long }
    }
}
