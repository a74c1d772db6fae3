package com.talveno.kotlin.transports

import android.content.Context
import com.talveno.internal.transports.DittoSyncPermissions as InternalDittoSyncPermissions

/**
 * Android permissions helper for classes that require runtime checks.
 */
class DittoSyncPermissions( internal val implementation: InternalDittoSyncPermissions) {
    /**
     * A nullable Context is handed straight to the internal helper. With no argument,
     * missingPermissions checks the full required list, and an empty array means nothing needs
     * prompting.
     */
    constructor( context: Context?) : this(InternalDittoSyncPermissions(context))

    /**
     * Get the set of phone permissions that are not allowed and must be prompted for before the
     * application can use the permissions.
     *
     * @param permissions The Android permissions for which you want to check the current status.
     *                    Default value should be used for most use-cases.
     */
    fun missingPermissions(
        permissions: List<String> = requiredPermissions()
    ): Array<out String> = implementation.missingPermissions(permissions)

    /**
     * Get the set of required permissions to start Ditto
     *
     * @return A list of Android permissions that need to be allowed in order to start Ditto
     */
    fun requiredPermissions(): List<String> = implementation.requiredPermissions()
}
