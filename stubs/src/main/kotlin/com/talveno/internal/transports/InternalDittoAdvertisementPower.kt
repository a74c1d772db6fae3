// Stand-in for the internal SDK's Bluetooth LE advertisement power setting.
package com.talveno.internal.transports

/** Transmit power a Bluetooth LE advertisement would use; mirrored by DittoAdvertisementPower. */
enum class InternalDittoAdvertisementPower { VeryLow, Low, Medium, High }
