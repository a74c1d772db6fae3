/*
 * Maps advertisement power one-to-one between the internal and public enums, keeping the same four
 * names in both directions, so VeryLow round-trips to VeryLow. Both when expressions are
 * exhaustive over their receiver enum. A new constant in one enum stops its conversion from
 * compiling until a branch is added.
 */
@file:JvmName("DittoAdvertisementPowerKt")

package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoAdvertisementPower

fun InternalDittoAdvertisementPower.toFacade(): DittoAdvertisementPower = when (this) {
    InternalDittoAdvertisementPower.VeryLow -> DittoAdvertisementPower.VeryLow
    InternalDittoAdvertisementPower.Low -> DittoAdvertisementPower.Low
    InternalDittoAdvertisementPower.Medium -> DittoAdvertisementPower.Medium
    InternalDittoAdvertisementPower.High -> DittoAdvertisementPower.High
}

fun DittoAdvertisementPower.toInternal(): InternalDittoAdvertisementPower = when (this) {
    DittoAdvertisementPower.VeryLow -> InternalDittoAdvertisementPower.VeryLow
    DittoAdvertisementPower.Low -> InternalDittoAdvertisementPower.Low
    DittoAdvertisementPower.Medium -> InternalDittoAdvertisementPower.Medium
    DittoAdvertisementPower.High -> InternalDittoAdvertisementPower.High
}
