/*
 * Wraps an internal authentication status in its public type; JvmName fixes the Java-facing class
 * name.
 */
@file:JvmName("DittoAuthenticationStatusKt")

package com.talveno.kotlin

import com.talveno.internal.InternalDittoAuthenticationStatus

fun InternalDittoAuthenticationStatus.toFacade(): DittoAuthenticationStatus = DittoAuthenticationStatus(implementation = this)
