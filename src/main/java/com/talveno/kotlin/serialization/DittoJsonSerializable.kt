package com.talveno.kotlin.serialization

import com.talveno.internal.serialization.InternalDittoJsonSerializable
import com.talveno.kotlin.DittoExceptionFactory

fun InternalDittoJsonSerializable.NullValue.toFacade(): DittoJsonSerializable.NullValue {
    return DittoJsonSerializable.NullValue(this)
}

fun InternalDittoJsonSerializable.ObjectValue.toFacade(): DittoJsonSerializable.ObjectValue {
    return DittoJsonSerializable.ObjectValue(this)
}

fun InternalDittoJsonSerializable.ArrayValue.toFacade(): DittoJsonSerializable.ArrayValue {
    return DittoJsonSerializable.ArrayValue(this)
}

fun InternalDittoJsonSerializable.PrimitiveValue.toFacade(): DittoJsonSerializable.PrimitiveValue {
    return DittoJsonSerializable.PrimitiveValue(this)
}

fun InternalDittoJsonSerializable.StringValue.toFacade(): DittoJsonSerializable.StringValue {
    return DittoJsonSerializable.StringValue(this)
}

fun InternalDittoJsonSerializable.toFacade(): DittoJsonSerializable {
    // Each branch smart-casts and calls the matching subtype overload above, not this function
    // again. Because the `when` is an expression with no else branch, adding a subtype makes this
    // fail to compile until a branch is added.
    return when (this) {
        is InternalDittoJsonSerializable.NullValue -> toFacade()
        is InternalDittoJsonSerializable.ObjectValue -> toFacade()
        is InternalDittoJsonSerializable.ArrayValue -> toFacade()
        is InternalDittoJsonSerializable.PrimitiveValue -> toFacade()
        is InternalDittoJsonSerializable.StringValue -> toFacade()
    }
}

fun DittoJsonSerializable.NullValue.toInternal(): InternalDittoJsonSerializable {
    return implementation
}

fun DittoJsonSerializable.ObjectValue.toInternal(): InternalDittoJsonSerializable {
    return implementation
}

fun DittoJsonSerializable.ArrayValue.toInternal(): InternalDittoJsonSerializable {
    return implementation
}

fun DittoJsonSerializable.PrimitiveValue.toInternal(): InternalDittoJsonSerializable {
    return implementation
}

fun DittoJsonSerializable.StringValue.toInternal(): InternalDittoJsonSerializable {
    return implementation
}

fun DittoJsonSerializable.toInternal(): InternalDittoJsonSerializable {
    // Same exhaustive dispatch as the internal-to-facade direction; the two must cover the same
    // subtypes.
    return when (this) {
        is DittoJsonSerializable.NullValue -> toInternal()
        is DittoJsonSerializable.ObjectValue -> toInternal()
        is DittoJsonSerializable.ArrayValue -> toInternal()
        is DittoJsonSerializable.PrimitiveValue -> toInternal()
        is DittoJsonSerializable.StringValue -> toInternal()
    }
}

// Read-only view that converts each element as it is visited.
fun ListIterator<InternalDittoJsonSerializable>.toFacade(): ListIterator<DittoJsonSerializable> {
    // Inside the anonymous object, `this` means the iterator being built, so the receiver is
    // captured here.
    val self = this
    return object : ListIterator<DittoJsonSerializable> {
        override fun hasNext(): Boolean {
            return self.hasNext()
        }

        override fun hasPrevious(): Boolean {
            return self.hasPrevious()
        }

        override fun next(): DittoJsonSerializable {
            // Every visit converts again and nothing is cached.
            return self.next().toFacade()
        }

        /**
         * Conversion is one element to one element, so positions pass through unchanged.
         */
        override fun nextIndex(): Int {
            return self.nextIndex()
        }

        override fun previous(): DittoJsonSerializable {
            return self.previous().toFacade()
        }

        override fun previousIndex(): Int {
            return self.previousIndex()
        }
    }
}

/**
 * Sealed, so the five nested subclasses are the only cases. That lets the when in toAny be
 * exhaustive without an else branch, and a new subclass must be given a branch there.
 */
sealed class DittoJsonSerializable {

    /**
     * Every accessor forwards to this internal value, passing DittoExceptionFactory so that
     * failures surface through the facade's own exception types.
     */
    internal abstract val implementation: InternalDittoJsonSerializable

    val isNull: Boolean
        get() = implementation.isNull

    /**
     * Each call wraps the internal element in a fresh facade. Identity (===) is therefore not
     * stable across calls, but equals is.
     */
    operator fun get(index: Int): DittoJsonSerializable =
        implementation[index].toFacade()

    operator fun get(key: String): DittoJsonSerializable =
        implementation[key].toFacade()

    /**
     * Returns boolean at current [DittoJsonSerializable] if it is possible and value is not `null`
     */
    val boolean: Boolean
        get() = implementation.getBoolean(DittoExceptionFactory)

    /**
     * Returns boolean at current [DittoJsonSerializable] if it is possible
     */
    val booleanOrNull: Boolean?
        get() = implementation.getBooleanOrNull(DittoExceptionFactory)

    /**
     * Returns boolean at current [DittoJsonSerializable] if it is possible
     */
    val requireNullableBoolean: Boolean?
        get() = implementation.requireNullableBoolean(DittoExceptionFactory)

    /**
     * Returns string at current [DittoJsonSerializable] if it is possible and value is not `null`
     */
    val string: String
        get() = implementation.getString(DittoExceptionFactory)

    /**
     * Returns string at current [DittoJsonSerializable] if it is possible
     */
    val stringOrNull: String?
        get() = implementation.getStringOrNull(DittoExceptionFactory)

    /**
     * Returns string at current [DittoJsonSerializable] if it is possible
     */
    val requireNullableString: String?
        get() = implementation.requireNullableString(DittoExceptionFactory)

    /**
     * Returns byte at current [DittoJsonSerializable] if it is possible and value is in [Byte] range and value is not `null`
     */
    val byte: Byte
        get() = implementation.getByte(DittoExceptionFactory)

    /**
     * Returns byte at current [DittoJsonSerializable] if it is possible and value is in [Byte] range
     */
    val byteOrNull: Byte?
        get() = implementation.getByteOrNull(DittoExceptionFactory)

    /**
     * Returns byte at current [DittoJsonSerializable] if it is possible and value is in [Byte] range
     */
    val requireNullableByte: Byte?
        get() = implementation.requireNullableByte(DittoExceptionFactory)

    /**
     * Returns unsigned byte at current [DittoJsonSerializable] if it is possible and value is in [UByte] range and value is not `null`
     */
    val uByte: UByte
        get() = implementation.getUByte(DittoExceptionFactory)

    /**
     * Returns unsigned byte at current [DittoJsonSerializable] if it is possible and value is in [UByte] range
     */
    val uByteOrNull: UByte?
        get() = implementation.getUByteOrNull(DittoExceptionFactory)

    /**
     * Returns unsigned byte at current [DittoJsonSerializable] if it is possible and value is in [UByte] range
     */
    val requireNullableUByte: UByte?
        get() = implementation.requireNullableUByte(DittoExceptionFactory)

    /**
     * Returns short at current [DittoJsonSerializable] if it is possible and value is in [Short] range and value is not `null`
     */
    val short: Short
        get() = implementation.getShort(DittoExceptionFactory)

    /**
     * Returns short at current [DittoJsonSerializable] if it is possible and value is in [Short] range
     */
    val shortOrNull: Short?
        get() = implementation.getShortOrNull(DittoExceptionFactory)

    /**
     * Returns short at current [DittoJsonSerializable] if it is possible and value is in [Short] range
     */
    val requireNullableShort: Short?
        get() = implementation.requireNullableShort(DittoExceptionFactory)

    /**
     * Returns unsigned short at current [DittoJsonSerializable] if it is possible and value is in [UShort] range and value is not `null`
     */
    val uShort: UShort
        get() = implementation.getUShort(DittoExceptionFactory)

    /**
     * Returns unsigned short at current [DittoJsonSerializable] if it is possible and value is in [UShort] range
     */
    val uShortOrNull: UShort?
        get() = implementation.getUShortOrNull(DittoExceptionFactory)

    /**
     * Returns unsigned short at current [DittoJsonSerializable] if it is possible and value is in [UShort] range
     */
    val requireNullableUShort: UShort?
        get() = implementation.requireNullableUShort(DittoExceptionFactory)

    /**
     * Returns integer at current [DittoJsonSerializable] if it is possible and value is in [Int] range and value is not `null`
     */
    val int: Int
        get() = implementation.getInt(DittoExceptionFactory)

    /**
     * Returns integer at current [DittoJsonSerializable] if it is possible and value is in [Int] range
     */
    val intOrNull: Int?
        get() = implementation.getIntOrNull(DittoExceptionFactory)

    /**
     * Returns integer at current [DittoJsonSerializable] if it is possible and value is in [Int] range
     */
    val requireNullableInt: Int?
        get() = implementation.requireNullableInt(DittoExceptionFactory)

    /**
     * Returns unsigned integer at current [DittoJsonSerializable] if it is possible and value is in [UInt] range and value is not `null`
     */
    val uInt: UInt
        get() = implementation.getUInt(DittoExceptionFactory)

    /**
     * Returns unsigned integer at current [DittoJsonSerializable] if it is possible and value is in [UInt] range
     */
    val uIntOrNull: UInt?
        get() = implementation.getUIntOrNull(DittoExceptionFactory)

    /**
     * Returns unsigned integer at current [DittoJsonSerializable] if it is possible and value is in [UInt] range
     */
    val requireNullableUInt: UInt?
        get() = implementation.requireNullableUInt(DittoExceptionFactory)

    /**
     * Returns long at current [DittoJsonSerializable] if it is possible and value is in [Long] range and value is not `null`
     */
    val long: Long
        get() = implementation.getLong(DittoExceptionFactory)

    /**
     * Returns long at current [DittoJsonSerializable] if it is possible and value is in [Long] range
     */
    val longOrNull: Long?
        get() = implementation.getLongOrNull(DittoExceptionFactory)

    /**
     * Returns long at current [DittoJsonSerializable] if it is possible and value is in [Long] range
     */
    val requireNullableLong: Long?
        get() = implementation.requireNullableLong(DittoExceptionFactory)

    /**
     * Returns unsigned long at current [DittoJsonSerializable] if it is possible and value is in [ULong] range and value is not `null`
     */
    val uLong: ULong
        get() = implementation.getULong(DittoExceptionFactory)

    /**
     * Returns unsigned long at current [DittoJsonSerializable] if it is possible and value is in [ULong] range
     */
    val uLongOrNull: ULong?
        get() = implementation.getULongOrNull(DittoExceptionFactory)

    /**
     * Returns unsigned long at current [DittoJsonSerializable] if it is possible and value is in [ULong] range
     */
    val requireNullableULong: ULong?
        get() = implementation.requireNullableULong(DittoExceptionFactory)

    /**
     * Returns float at current [DittoJsonSerializable] if it is possible and value is in [Float] range and value is not `null`
     */
    val float: Float
        get() = implementation.getFloat(DittoExceptionFactory)

    /**
     * Returns float at current [DittoJsonSerializable] if it is possible and value is in [Float] range
     */
    val floatOrNull: Float?
        get() = implementation.getFloatOrNull(DittoExceptionFactory)

    /**
     * Returns float at current [DittoJsonSerializable] if it is possible and value is in [Float] range
     */
    val requireNullableFloat: Float?
        get() = implementation.requireNullableFloat(DittoExceptionFactory)

    /**
     * Returns double at current [DittoJsonSerializable] if it is possible and value is in [Double] range and value is not `null`
     */
    val double: Double
        get() = implementation.getDouble(DittoExceptionFactory)

    /**
     * Returns double at current [DittoJsonSerializable] if it is possible and value is in [Double] range
     */
    val doubleOrNull: Double?
        get() = implementation.getDoubleOrNull(DittoExceptionFactory)

    /**
     * Returns double at current [DittoJsonSerializable] if it is possible and value is in [Double] range
     */
    val requireNullableDouble: Double?
        get() = implementation.requireNullableDouble(DittoExceptionFactory)

    /**
     * Returns object at current [DittoJsonSerializable] if it is possible and value is not null
     */
    val `object`: ObjectValue
        get() = implementation.getObject(DittoExceptionFactory).toFacade()

    /**
     * Returns object at current [DittoJsonSerializable] if it is possible
     */
    val objectOrNull: ObjectValue?
        get() = implementation.getObjectOrNull(DittoExceptionFactory)
            ?.toFacade()

    /**
     * Returns object at current [DittoJsonSerializable] if it is possible
     */
    val requireNullableObject: ObjectValue?
        get() = implementation.requireNullableObject(DittoExceptionFactory)
            ?.toFacade()

    /**
     * Returns array at current [DittoJsonSerializable] if it is possible and value is not null
     */
    val list: ArrayValue
        get() = implementation.getList(DittoExceptionFactory).toFacade()

    /**
     * Returns array at current [DittoJsonSerializable] if it is possible
     */
    val listOrNull: ArrayValue?
        get() = implementation.getListOrNull(DittoExceptionFactory)
            ?.toFacade()

    /**
     * Returns array at current [DittoJsonSerializable] if it is possible
     */
    val requireNullableList: ArrayValue?
        get() = implementation.requireNullableList(DittoExceptionFactory)
            ?.toFacade()

    /**
     * Equality looks only at the wrapped internal value. Two facades built separately around equal
     * internal values are equal, and hashCode below delegates the same way to keep the two
     * consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is DittoJsonSerializable) return false
        return implementation == other.implementation
    }

    override fun hashCode(): Int {
        return implementation.hashCode()
    }

    override fun toString(): String {
        return implementation.toString()
    }

    class StringValue(override val implementation: InternalDittoJsonSerializable.StringValue) : DittoJsonSerializable() {

        constructor(value: String) : this(InternalDittoJsonSerializable.StringValue(value))

    }

    class PrimitiveValue(override val implementation: InternalDittoJsonSerializable.PrimitiveValue) : DittoJsonSerializable() {

        constructor(value: Boolean) : this(InternalDittoJsonSerializable.PrimitiveValue(value))

        constructor(value: Int) : this(InternalDittoJsonSerializable.PrimitiveValue(value))

        constructor(value: Long) : this(InternalDittoJsonSerializable.PrimitiveValue(value))

        /**
         * A value passed as a Float may not come back as Float from toAny, because that chain has
         * no float step and tries doubleOrNull instead.
         */
        constructor(value: Float) : this(InternalDittoJsonSerializable.PrimitiveValue(value))

        constructor(value: Double) : this(InternalDittoJsonSerializable.PrimitiveValue(value))

    }

    /**
     * The only constructor takes an internal null value, so a NullValue is always built around
     * one.
     */
    class NullValue(override val implementation: InternalDittoJsonSerializable.NullValue) : DittoJsonSerializable()

    class ArrayValue(
        override val implementation: InternalDittoJsonSerializable.ArrayValue
    ) : DittoJsonSerializable(), List<DittoJsonSerializable> {

        /**
         * An empty JSON array.
         */
        constructor() : this(InternalDittoJsonSerializable.ArrayValue(listOf()))

        /**
         * Each element is unwrapped with toInternal, so the stored array holds internal values
         * only; reading it back produces new facades.
         */
        constructor(value: List<DittoJsonSerializable>): this(InternalDittoJsonSerializable.ArrayValue(value.map { it.toInternal() }))

        override val size: Int
            get() = implementation.size

        override fun isEmpty(): Boolean = implementation.isEmpty()

        /**
         * Wraps elements lazily, converting each one to its facade only when next is called.
         */
        override fun iterator(): Iterator<DittoJsonSerializable> {
            val iterator = implementation.iterator()
            return object : Iterator<DittoJsonSerializable> {
                override fun hasNext(): Boolean = iterator.hasNext()

                override fun next(): DittoJsonSerializable = iterator.next().toFacade()

            }
        }

        override fun listIterator(): ListIterator<DittoJsonSerializable> = implementation.listIterator().toFacade()

        override fun listIterator(index: Int): ListIterator<DittoJsonSerializable> =
            implementation.listIterator(index).toFacade()

        /**
         * Returns a converted copy, not a view backed by this array.
         */
        override fun subList(fromIndex: Int, toIndex: Int): List<DittoJsonSerializable> =
            implementation.subList(fromIndex, toIndex).map { it.toFacade() }

        /**
         * Lookups compare internal values, so the result follows internal equality rather than
         * facade identity.
         */
        override fun lastIndexOf(element: DittoJsonSerializable): Int =
            implementation.lastIndexOf(element.implementation)

        override fun indexOf(element: DittoJsonSerializable): Int =
            implementation.indexOf(element.implementation)

        /**
         * Converts the whole argument to internal values before the check, which costs one pass
         * over elements.
         */
        override fun containsAll(elements: Collection<DittoJsonSerializable>): Boolean =
            implementation.containsAll(elements.map { it.toInternal() })

        override fun contains(element: DittoJsonSerializable): Boolean =
            implementation.contains(element.implementation)

    }

    class ObjectValue(
        override val implementation: InternalDittoJsonSerializable.ObjectValue
    ) : DittoJsonSerializable(), Map<String, DittoJsonSerializable> {

        /**
         * An empty JSON object.
         */
        constructor() : this(InternalDittoJsonSerializable.ObjectValue(mapOf()))

        /**
         * Only values are converted; keys are kept as given. Duplicate keys cannot occur because
         * the input is already a Map.
         */
        constructor(value: Map<String, DittoJsonSerializable>) : this(
            InternalDittoJsonSerializable.ObjectValue(
                value.mapValues { it.value.toInternal() }
            )
        )

        /**
         * Builds a new set of new wrapper entries on every access rather than returning a live
         * view. Repeated calls in a loop allocate each time.
         */
        override val entries: Set<Map.Entry<String, DittoJsonSerializable>>
            get() = implementation.entries.map(::ObjectEntry).toSet()

        override val keys: Set<String>
            get() = implementation.keys

        override val size: Int
            get() = implementation.size

        /**
         * Converted eagerly into a new list on each access, so each element is wrapped again on
         * every read.
         */
        override val values: Collection<DittoJsonSerializable>
            get() = implementation.values.map { it.toFacade() }

        override fun isEmpty(): Boolean = implementation.isEmpty()

        override fun containsValue(value: DittoJsonSerializable): Boolean =
            implementation.containsValue(value.implementation)

        override fun containsKey(key: String): Boolean =
            implementation.containsKey(key)

        /**
         * Converts recursively through toAny: nested objects become maps, arrays become lists, and
         * JSON null becomes a Kotlin null value under its key.
         */
        fun toMap(): Map<String, Any?> = entries
            .associate { (key, value) -> key to value.toAny() }

        private class ObjectEntry(
            val implementation: Map.Entry<String, InternalDittoJsonSerializable>
        ) : Map.Entry<String, DittoJsonSerializable> {
            override val key: String
                get() = implementation.key

            override val value: DittoJsonSerializable
                get() = implementation.value.toFacade()

            /**
             * Delegates to the wrapped entry's hash, so entries that are equal through their
             * wrapped entries also hash alike.
             */
            override fun hashCode(): Int = implementation.hashCode()

            /**
             * Two ObjectEntry instances compare their wrapped internal entries. Any other
             * Map.Entry is compared by key and facade value, as the Map.Entry contract requires,
             * so an ObjectEntry can equal a plain entry that holds an equal facade value.
             */
            override fun equals(other: Any?): Boolean {
                return if (other is ObjectEntry) implementation == other.implementation
                else if (other !is Map.Entry<*, *>) false
                else key == other.key && value == other.value
            }
        }

    }

    /**
     * The first getter that yields a non-null value wins, so the order of this chain decides which
     * Kotlin type a primitive comes back as: boolean first, then the integer widths from narrow to
     * wide, then double, with string as the last resort. Reordering it changes the runtime types
     * that callers of toMap and toAny receive.
     */
    fun toAny(): Any? = when (this) {
        is NullValue -> null
        is StringValue -> string
        is PrimitiveValue -> booleanOrNull ?: intOrNull ?: longOrNull ?: doubleOrNull ?: string
        is ObjectValue -> toMap()
        is ArrayValue -> map { it.toAny() }
    }

}
