package com.talveno.kotlin

import com.talveno.internal.InternalDittoDiskUsage
import com.talveno.internal.util.map
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Represents an object through which the disk usage of a Ditto installation may be observed using the `observe()`
 * method.
 */
public class DittoDiskUsage
    /**
     * Both item and observe read through this one internal handle and convert each value to a
     * DittoDiskUsageItem.
     */
    internal constructor(
        private val implementation: InternalDittoDiskUsage<DittoException>
    ) {

    /**
     * @return the disk usage
     */
    public val item: DittoDiskUsageItem by map(implementation::item, ::DittoDiskUsageItem)

    /**
     * Begin observing the disk usage.
     *
     * @return a Flow that emits disk usage items
     */
    public fun observe(): Flow<DittoDiskUsageItem> =
        implementation.observe().map { it.toFacade() }

    // Equality follows the wrapped implementation, matching hashCode, so facades over equal
    // handles compare equal.
    override fun equals(other: Any?): Boolean {
        if (other !is DittoDiskUsage) return false
        return implementation == other.implementation
    }

    override fun hashCode() = implementation.hashCode()

    override fun toString() = implementation.toString()
}
