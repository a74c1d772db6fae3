/*
 * Wraps an internal sync object in a new public DittoSync facade.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoSync

fun InternalDittoSync<DittoException>.toFacade() = DittoSync(this)
