/*
 * Maps the internal peer operating system values onto the public Kotlin DittoPeerOs type, one
 * matching case each.
 */
@file:JvmName("DittoPeerOsKt")

package com.talveno.kotlin

import com.talveno.internal.InternalDittoPeerOs

/**
 * This when is an expression with no else branch, so any new InternalDittoPeerOs value needs a
 * case here before the code compiles.
 */
fun InternalDittoPeerOs.toKotlin(): DittoPeerOs = when (this) {
    InternalDittoPeerOs.GENERIC -> DittoPeerOs.Generic
    InternalDittoPeerOs.IOS -> DittoPeerOs.Ios
    InternalDittoPeerOs.TVOS -> DittoPeerOs.Tvos
    InternalDittoPeerOs.ANDROID -> DittoPeerOs.Android
    InternalDittoPeerOs.LINUX -> DittoPeerOs.Linux
    InternalDittoPeerOs.WINDOWS -> DittoPeerOs.Windows
    InternalDittoPeerOs.MACOS -> DittoPeerOs.MacOS
}
