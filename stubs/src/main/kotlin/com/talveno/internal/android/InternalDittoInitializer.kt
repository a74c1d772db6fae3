// Stand-in for the internal SDK's App Startup initializer: keeps the application Context.
package com.talveno.internal.android

import android.content.Context
import androidx.startup.Initializer

/**
 * Run by App Startup before `DittoInitializer`; keeps the application Context so the stand-in can
 * find the app's directories.
 */
class InternalDittoInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        applicationContext = context.applicationContext ?: context
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    companion object {
        /** The application Context, or null until App Startup has run this initializer. */
        @Volatile
        var applicationContext: Context? = null
            private set
    }
}
