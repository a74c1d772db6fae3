/*
 * Converts an internal disk usage item into its public wrapper.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoDiskUsageItem

internal fun InternalDittoDiskUsageItem.toFacade(): DittoDiskUsageItem =
    DittoDiskUsageItem(this)
