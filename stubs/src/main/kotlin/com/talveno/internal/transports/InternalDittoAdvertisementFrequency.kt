// Stand-in for the internal SDK's Bluetooth LE advertisement interval setting.
package com.talveno.internal.transports

/** How often a Bluetooth LE advertisement would be sent; mirrored by DittoAdvertisementFrequency. */
enum class InternalDittoAdvertisementFrequency { Low, Medium, High }
