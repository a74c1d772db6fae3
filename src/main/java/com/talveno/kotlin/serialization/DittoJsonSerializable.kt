package com.talveno.kotlin.serialization

import com.talveno.internal.serialization.InternalDittoJsonSerializable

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
