package com.talveno.kotlin

import com.talveno.internal.InternalDittoDiskUsageItem
import com.talveno.internal.util.getValue
import com.talveno.internal.util.map
import com.talveno.internal.util.mapEachNullable

/** Represents an item in the Ditto disk usage tree */
class DittoDiskUsageItem
internal constructor(private val implementation: InternalDittoDiskUsageItem) {

    /** The type of file system object - a file, directory or symlink */
    val type: DittoFileSystemType by implementation::type.map { it.toKotlin() }

    /** The file path of the item */
    val path: String by implementation::path

    /** The size of the file or directory in bytes */
    val sizeInBytes: Long by implementation::sizeInBytes

    /** The items contained within this directory */
    val childItems: List<DittoDiskUsageItem>? by
        implementation::childItems.mapEachNullable(::DittoDiskUsageItem)

    // Equality delegates to the wrapped item, so two facades built separately around equal
    // internal items, such as childItems read twice, compare equal.
    override fun equals(other: Any?): Boolean {
        return other is DittoDiskUsageItem && implementation == other.implementation
    }

    // Hashes the wrapped item to stay consistent with equals.
    override fun hashCode(): Int {
        return implementation.hashCode()
    }

    override fun toString(): String {
        return implementation.toString()
    }
}
