/*
 * Converts presence objects and connection-request handlers between internal and public forms, and
 * unwraps a handler that already wraps one of the other kind.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoPresence

internal fun InternalDittoPresence<DittoException>.toFacade() =
    DittoPresence(this)

/**
 * A handler made from a public handler gives back its delegate instead of wrapping it again, so
 * converting back and forth adds no layers.
 */
internal fun InternalDittoPresence.ConnectionRequestHandler<DittoException>.toFacade() =
    when (this) {
        is DelegatingInternalDittoPresenceConnectionRequestHandler -> delegate
        else -> DelegatingDittoPresenceConnectionRequestHandler(this)
    }

internal fun DittoPresence.ConnectionRequestHandler.toInternal() =
    when (this) {
        is DelegatingDittoPresenceConnectionRequestHandler -> implementation
        else -> DelegatingInternalDittoPresenceConnectionRequestHandler(this)
    }
