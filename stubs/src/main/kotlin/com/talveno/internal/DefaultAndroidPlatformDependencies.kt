// Stand-in for the internal SDK's Android platform dependencies: the app's files dir.
package com.talveno.internal

import com.talveno.internal.android.InternalDittoInitializer
import java.io.File

/**
 * Android platform services for an instance, read from the application Context that
 * [InternalDittoInitializer] keeps.
 */
class DefaultAndroidPlatformDependencies {
    /** The app's files dir; throws [IllegalStateException] if App Startup has not run. */
    val filesDir: File
        get() = checkNotNull(InternalDittoInitializer.applicationContext) {
            "No application Context: App Startup has not run DittoInitializer " +
                "(keep androidx.startup's InitializationProvider in the manifest, or call " +
                "AppInitializer.getInstance(context).initializeComponent(DittoInitializer::class.java))"
        }.filesDir
}
