/*
 * Extension accessors that hand module-internal code the wrapped internal config or its
 * experimental part.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoConfig

internal fun DittoConfig.toInternal(): InternalDittoConfig = implementation

@Suppress("UNUSED")
internal fun DittoConfig.Experimental.toInternal(): InternalDittoConfig.Experimental = implementation
