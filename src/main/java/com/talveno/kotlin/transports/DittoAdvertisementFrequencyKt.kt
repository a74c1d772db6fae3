/*
 * Converts advertisement frequency between the internal and public enums in both directions, one
 * constant at a time. Each when is exhaustive over its receiver enum. A constant added to one enum
 * therefore stops that conversion from compiling until a branch is written.
 */
@file:JvmName("DittoAdvertisementFrequencyKt")

package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoAdvertisementFrequency

fun InternalDittoAdvertisementFrequency.toFacade(): DittoAdvertisementFrequency = when (this) {
    InternalDittoAdvertisementFrequency.Low -> DittoAdvertisementFrequency.Low
    InternalDittoAdvertisementFrequency.Medium -> DittoAdvertisementFrequency.Medium
    InternalDittoAdvertisementFrequency.High -> DittoAdvertisementFrequency.High
}

fun DittoAdvertisementFrequency.toInternal(): InternalDittoAdvertisementFrequency = when (this) {
    DittoAdvertisementFrequency.Low -> InternalDittoAdvertisementFrequency.Low
    DittoAdvertisementFrequency.Medium -> InternalDittoAdvertisementFrequency.Medium
    DittoAdvertisementFrequency.High -> InternalDittoAdvertisementFrequency.High
}
