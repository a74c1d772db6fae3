/*
 * Takes part in androidx.startup only to declare a dependency, so InternalDittoInitializer runs
 * before this initializer. Its own create does nothing.
 */
package com.talveno.kotlin

import android.content.Context
import androidx.startup.Initializer
import com.talveno.internal.android.InternalDittoInitializer

class DittoInitializer : Initializer<Unit> {
    override fun create(context: Context) {}

    override fun dependencies(): List<Class<out Initializer<*>>> =
        listOf(InternalDittoInitializer::class.java)
}
