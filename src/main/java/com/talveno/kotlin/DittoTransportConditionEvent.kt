/*
 * Pairs a transport condition with the subsystem that raised it, and maps the internal condition
 * and source enums onto their public counterparts by name. The event class behaves as a value:
 * equality and hashing both use condition and subsystem. Two events with the same state from the
 * same source therefore compare equal and land in the same hash bucket. Both mapping functions are
 * exhaustive whens with no else branch, so a new internal constant must be added here before the
 * code compiles.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoConditionSource
import com.talveno.internal.InternalDittoTransportCondition

class DittoTransportConditionEvent(
    val condition: DittoTransportCondition,
    val subsystem: DittoTransportCondition.Source,
) {
    override fun toString(): String =
        "DittoTransportConditionEvent(condition=$condition, subsystem=$subsystem)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Also rejects null, because other?.javaClass is then null and differs from this class.
        if (javaClass != other?.javaClass) return false

        // After the class check above, this cast cannot fail.
        other as DittoTransportConditionEvent

        if (condition != other.condition) return false
        if (subsystem != other.subsystem) return false

        return true
    }

    override fun hashCode(): Int {
        var result = condition.hashCode()
        // Combines the two hashes by multiplying the first by 31 and adding the second; Int
        // overflow wraps silently.
        result = 31 * result + subsystem.hashCode()
        return result
    }
}

fun InternalDittoTransportCondition.toFacade(): DittoTransportCondition = when (this) {
	InternalDittoTransportCondition.Unknown -> DittoTransportCondition.Unknown
	InternalDittoTransportCondition.Ok -> DittoTransportCondition.Ok
	InternalDittoTransportCondition.GenericFailure -> DittoTransportCondition.GenericFailure
	InternalDittoTransportCondition.AppInBackground -> DittoTransportCondition.AppInBackground
	InternalDittoTransportCondition.MdnsFailure -> DittoTransportCondition.MdnsFailure
	InternalDittoTransportCondition.TcpListenFailure -> DittoTransportCondition.TcpListenFailure
	InternalDittoTransportCondition.NoBleCentralPermission -> DittoTransportCondition.NoBleCentralPermission
	InternalDittoTransportCondition.NoBlePeripheralPermission -> DittoTransportCondition.NoBlePeripheralPermission
	InternalDittoTransportCondition.CannotEstablishConnection -> DittoTransportCondition.CannotEstablishConnection
	InternalDittoTransportCondition.BleDisabled -> DittoTransportCondition.BleDisabled
	InternalDittoTransportCondition.NoBleHardware -> DittoTransportCondition.NoBleHardware
	InternalDittoTransportCondition.WifiDisabled -> DittoTransportCondition.WifiDisabled
	InternalDittoTransportCondition.TemporarilyUnavailable -> DittoTransportCondition.TemporarilyUnavailable
}

fun InternalDittoConditionSource.toFacade(): DittoTransportCondition.Source = when (this) {
	InternalDittoConditionSource.Bluetooth -> DittoTransportCondition.Source.Bluetooth
	InternalDittoConditionSource.Tcp -> DittoTransportCondition.Source.Tcp
	InternalDittoConditionSource.Awdl -> DittoTransportCondition.Source.Awdl
	InternalDittoConditionSource.Mdns -> DittoTransportCondition.Source.Mdns
}
