/*
 * Wraps an internal CBOR value tree in a public sealed hierarchy, with one subclass per internal
 * kind, and converts between the two. Each subclass holds its internal value as implementation,
 * and every accessor, equals, hashCode and toString read through it. So two facades are equal
 * exactly when their internal values are. The toFacade extensions pick the subclass by internal
 * kind, and toInternal hands back the wrapped instance itself. Dictionary and ArrayValue also act
 * as a Kotlin Map and List: each builds a collection of wrapped children once, when it is
 * constructed, and delegates to it.
 */
package com.talveno.kotlin.serialization

import com.talveno.internal.serialization.InternalDittoCborSerializable
import com.talveno.internal.serialization.SerializationHelpers
import com.talveno.kotlin.DittoExceptionFactory

/**
 * A CBOR value: query arguments and the documents of a query result. The CBOR twin of
 * [DittoJsonSerializable]; every accessor forwards to the internal value, and the non-null ones
 * fail with DittoException.ValidationException where the value is of another kind.
 */
sealed class DittoCborSerializable {

    /**
     * Each subclass supplies the internal value it wraps, and every member of the base class reads
     * through it.
     */
    internal abstract val implementation: InternalDittoCborSerializable

    val isNull: Boolean
        get() = implementation.isNull

    /** The value under [key] of a dictionary, or [NullValue] when there is none. */
    operator fun get(key: String): DittoCborSerializable = implementation[key].toFacade()

    /** The element at [index] of an array, or [NullValue] when there is none. */
    open operator fun get(index: Int): DittoCborSerializable = implementation[index].toFacade()

    /**
     * Each non-null getter passes DittoExceptionFactory to the internal call, which is how a kind
     * mismatch surfaces as the facade's DittoException rather than an internal error type. Its
     * OrNull twin takes no factory and only reads the internal property.
     */
    val string: String get() = implementation.getString(DittoExceptionFactory)
    val stringOrNull: String? get() = implementation.stringOrNull

    val boolean: Boolean get() = implementation.getBoolean(DittoExceptionFactory)
    val booleanOrNull: Boolean? get() = implementation.booleanOrNull

    val int: Int get() = implementation.getInt(DittoExceptionFactory)
    val intOrNull: Int? get() = implementation.intOrNull

    val long: Long get() = implementation.getLong(DittoExceptionFactory)
    val longOrNull: Long? get() = implementation.longOrNull

    val uLong: ULong get() = implementation.getULong(DittoExceptionFactory)
    val uLongOrNull: ULong? get() = implementation.uLongOrNull

    /** Floats, doubles and integers, as Double. */
    val double: Double get() = implementation.getDouble(DittoExceptionFactory)
    val doubleOrNull: Double? get() = implementation.doubleOrNull

    val byteArray: ByteArray get() = implementation.getByteArray(DittoExceptionFactory)
    val byteArrayOrNull: ByteArray? get() = implementation.byteArrayOrNull

    /**
     * Each read wraps the internal dictionary in a new facade, whose constructor rebuilds the
     * delegated map of wrapped entries. Keep a reference rather than reading this repeatedly in a
     * loop.
     */
    val dictionary: Dictionary get() = implementation.getDictionary(DittoExceptionFactory).toFacade()
    val dictionaryOrNull: Dictionary? get() = implementation.dictionaryOrNull?.toFacade()

    /**
     * Likewise, each read builds a new ArrayValue, which wraps every element again.
     */
    val list: ArrayValue get() = implementation.getList(DittoExceptionFactory).toFacade()
    val listOrNull: ArrayValue? get() = implementation.listOrNull?.toFacade()

    /**
     * Plain Kotlin values: dictionaries become Map<String, Any?>, arrays List, integers Long (ULong
     * above Long.MAX_VALUE), floats Double, byte strings ByteArray, null null.
     */
    fun toAny(): Any? = SerializationHelpers.cborToAny(implementation)

    /**
     * Only the wrapped internal values are compared, so whether two facades are equal is decided
     * entirely by the internal type's equals, whatever facade subclass each one is.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is DittoCborSerializable) return false
        return implementation == other.implementation
    }

    /**
     * Hashes the same internal value that equals compares, so the two agree and facades can serve
     * as keys of a Dictionary's map.
     */
    override fun hashCode(): Int = implementation.hashCode()

    override fun toString(): String = implementation.toString()

    /**
     * The delegated Map is built once, at construction, by wrapping every internal key and value,
     * and its keys are facades. Map.get therefore needs a DittoCborSerializable key, while
     * dictionary["name"] with a String resolves to the base get, which reads the internal value.
     */
    class Dictionary(
        override val implementation: InternalDittoCborSerializable.Dictionary
    ) : DittoCborSerializable(), Map<DittoCborSerializable, DittoCborSerializable> by implementation.value.entries
        .associate({ it.key.toFacade() to it.value.toFacade() }) {

        constructor() : this(InternalDittoCborSerializable.Dictionary())

        // Unwraps each facade key and value with toInternal, so the new internal dictionary holds
        // the very internal values the given facades wrap.
        constructor(value: Map<DittoCborSerializable, DittoCborSerializable>) : this(
            InternalDittoCborSerializable.Dictionary(value.entries.associate { it.key.toInternal() to it.value.toInternal() })
        )

        /** Converts recursively, as [toAny] does. */
        @Suppress("UNCHECKED_CAST")
        fun toMap(): Map<String, Any?> = toAny() as Map<String, Any?>
    }

    /**
     * Both the base class and List declare get(Int), so this class must override it. The override
     * reads implementation.value directly and wraps the element on each call, rather than
     * returning the element held in the delegated list.
     */
    class ArrayValue(
        override val implementation: InternalDittoCborSerializable.ArrayValue
    ) : DittoCborSerializable(), List<DittoCborSerializable> by implementation.value.map({ it.toFacade() }) {

        // Unwraps each element with toInternal, keeping the given order.
        constructor(value: List<DittoCborSerializable>) : this(InternalDittoCborSerializable.ArrayValue(value.map { it.toInternal() }))

        /** As a List: an index out of range throws. */
        override fun get(index: Int): DittoCborSerializable = implementation.value[index].toFacade()
    }

    /**
     * Every scalar subclass has a second constructor that builds its internal value from a plain
     * Kotlin value, so callers never have to touch the internal type.
     */
    class Utf8String(override val implementation: InternalDittoCborSerializable.Utf8String) : DittoCborSerializable() {
        constructor(value: String) : this(InternalDittoCborSerializable.Utf8String(value))
    }

    class UnsignedInteger(override val implementation: InternalDittoCborSerializable.UnsignedInteger) : DittoCborSerializable() {
        constructor(value: ULong) : this(InternalDittoCborSerializable.UnsignedInteger(value))
    }

    /** The integer `-magnitude`. */
    class NegativeInteger(override val implementation: InternalDittoCborSerializable.NegativeInteger) : DittoCborSerializable() {
        /**
         * For example, NegativeInteger(5uL) stands for -5. Because the magnitude is a ULong,
         * values below Long.MIN_VALUE can be held.
         */
        constructor(magnitude: ULong) : this(InternalDittoCborSerializable.NegativeInteger(magnitude))
    }

    class FloatValue(override val implementation: InternalDittoCborSerializable.FloatValue) : DittoCborSerializable() {
        constructor(value: Float) : this(InternalDittoCborSerializable.FloatValue(value))
    }

    class DoubleValue(override val implementation: InternalDittoCborSerializable.DoubleValue) : DittoCborSerializable() {
        constructor(value: Double) : this(InternalDittoCborSerializable.DoubleValue(value))
    }

    class BooleanValue(override val implementation: InternalDittoCborSerializable.BooleanValue) : DittoCborSerializable() {
        constructor(value: Boolean) : this(InternalDittoCborSerializable.BooleanValue(value))
    }

    class ByteString(override val implementation: InternalDittoCborSerializable.ByteString) : DittoCborSerializable() {
        /**
         * Built from a UByteArray, whereas the byteArray accessor returns a signed ByteArray.
         */
        constructor(value: UByteArray) : this(InternalDittoCborSerializable.ByteString(value))
    }

    /**
     * A single object, so toFacade maps the internal NullValue to the same instance every time,
     * without allocating.
     */
    object NullValue : DittoCborSerializable() {
        override val implementation: InternalDittoCborSerializable = InternalDittoCborSerializable.NullValue
    }
}

/**
 * These typed overloads wrap an internal dictionary or array directly and keep the narrower return
 * type.
 */
fun InternalDittoCborSerializable.Dictionary.toFacade(): DittoCborSerializable.Dictionary = DittoCborSerializable.Dictionary(this)

fun InternalDittoCborSerializable.ArrayValue.toFacade(): DittoCborSerializable.ArrayValue = DittoCborSerializable.ArrayValue(this)

/**
 * Chooses the facade subclass by internal kind; smart casts let the Dictionary and ArrayValue
 * branches call the typed overloads above. This when has no else and is used as a value, so an
 * internal kind with no branch here stops the code from compiling.
 */
fun InternalDittoCborSerializable.toFacade(): DittoCborSerializable = when (this) {
    is InternalDittoCborSerializable.Dictionary -> toFacade()
    is InternalDittoCborSerializable.ArrayValue -> toFacade()
    is InternalDittoCborSerializable.Utf8String -> DittoCborSerializable.Utf8String(this)
    is InternalDittoCborSerializable.UnsignedInteger -> DittoCborSerializable.UnsignedInteger(this)
    is InternalDittoCborSerializable.NegativeInteger -> DittoCborSerializable.NegativeInteger(this)
    is InternalDittoCborSerializable.FloatValue -> DittoCborSerializable.FloatValue(this)
    is InternalDittoCborSerializable.DoubleValue -> DittoCborSerializable.DoubleValue(this)
    is InternalDittoCborSerializable.BooleanValue -> DittoCborSerializable.BooleanValue(this)
    is InternalDittoCborSerializable.ByteString -> DittoCborSerializable.ByteString(this)
    // Matched by equality rather than by is, because NullValue is an object.
    InternalDittoCborSerializable.NullValue -> DittoCborSerializable.NullValue
}

/**
 * Returns the wrapped instance itself, not a copy, and keeps the narrower Dictionary type.
 */
fun DittoCborSerializable.Dictionary.toInternal(): InternalDittoCborSerializable.Dictionary = implementation

fun DittoCborSerializable.toInternal(): InternalDittoCborSerializable = implementation
