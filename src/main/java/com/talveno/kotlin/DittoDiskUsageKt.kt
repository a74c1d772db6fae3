/*
 * Wraps an internal disk usage object in the public DittoDiskUsage.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoDiskUsage

internal fun InternalDittoDiskUsage<DittoException>.toFacade(): DittoDiskUsage =
    DittoDiskUsage(this)
