// Stand-in for the internal SDK's sync permissions helper: runtime permissions for Bluetooth and Wi-Fi sync.
package com.talveno.internal.transports

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * Lists the runtime permissions that Bluetooth and Wi-Fi sync need at the device's SDK level.
 * Without a [context] nothing is known to be granted, so every permission asked about is missing.
 */
class DittoSyncPermissions(private val context: Context?) {

    fun requiredPermissions(): List<String> {
        val sdk = Build.VERSION.SDK_INT
        val bluetooth = if (sdk >= Build.VERSION_CODES.S) {
            listOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE,
            )
        } else {
            // Before Android 12, Bluetooth LE scanning needs location.
            listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        val wifi = if (sdk >= Build.VERSION_CODES.TIRAMISU) {
            listOf(Manifest.permission.NEARBY_WIFI_DEVICES)
        } else {
            // Before Android 13, Wi-Fi Aware discovery needs fine location.
            listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        return (bluetooth + wifi).distinct()
    }

    fun missingPermissions(permissions: List<String>): Array<out String> {
        val context = context ?: return permissions.toTypedArray()
        return permissions
            .filter { context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
            .toTypedArray()
    }
}
