/*
 * Wraps an internal presence graph in its public graph facade.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoPresenceGraph

internal fun InternalDittoPresenceGraph.toFacade() = DittoPresenceGraph(this)
