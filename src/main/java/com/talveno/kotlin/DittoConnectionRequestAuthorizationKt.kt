/*
 * Converts connection authorization decisions between the public enum and its internal
 * counterpart, in both directions, each constant mapping to the one of the same name.
 */
@file:JvmName("DittoConnectionRequestAuthorizationKt")

package com.talveno.kotlin

import com.talveno.internal.InternalDittoConnectionRequestAuthorization

/**
 * The when has no else branch, so adding a constant on either side stops compilation until it is
 * mapped here.
 */
internal fun DittoConnectionRequestAuthorization.toInternal(): InternalDittoConnectionRequestAuthorization =
    when (this) {
        DittoConnectionRequestAuthorization.Allow -> InternalDittoConnectionRequestAuthorization.Allow
        DittoConnectionRequestAuthorization.Deny -> InternalDittoConnectionRequestAuthorization.Deny
    }

internal fun InternalDittoConnectionRequestAuthorization.toFacade(): DittoConnectionRequestAuthorization =
    when (this) {
        InternalDittoConnectionRequestAuthorization.Allow -> DittoConnectionRequestAuthorization.Allow
        InternalDittoConnectionRequestAuthorization.Deny -> DittoConnectionRequestAuthorization.Deny
    }
