/*
 * Wraps an internal connection in its public facade, making a new wrapper on each call.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoConnection

internal fun InternalDittoConnection.toFacade() = DittoConnection(this)
