package com.talveno.kotlin

class DittoTransportConditionEvent(
    val condition: DittoTransportCondition,
    val subsystem: DittoTransportCondition.Source,
) {
    override fun toString(): String =
        "DittoTransportConditionEvent(condition=$condition, subsystem=$subsystem)"

    /**
     * The exact runtime class must match, and both the condition and the subsystem must be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DittoTransportConditionEvent

        if (condition != other.condition) return false
        if (subsystem != other.subsystem) return false

        return true
    }

    /**
     * Combines the same two fields that equals compares, e.g. 31 * condition hash + subsystem
     * hash.
     */
    override fun hashCode(): Int {
        var result = condition.hashCode()
        result = 31 * result + subsystem.hashCode()
        return result
    }
}
