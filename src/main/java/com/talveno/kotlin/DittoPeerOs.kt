package com.talveno.kotlin

import com.talveno.internal.InternalDittoPeerOs

/**
 * An enumeration of possible values for [DittoPeer.os].
 */
enum class DittoPeerOs {
    /**
     * Applies only to the web platform, where the OS is unknown.
     */
    Generic,

    Ios,

    /**
     * tvOS is no longer a supported platform. This case exists for backward compatibility with older tvOS peers.
     */
    @Deprecated(message = "tvOS is no longer a supported platform. This case exists for backward compatibility with older tvOS peers.")
    Tvos,

    Android,

    Linux,

    Windows,

    MacOS
}

/**
 * There is no else branch, so a new InternalDittoPeerOs constant makes this when non-exhaustive
 * and stops compilation until it is mapped here.
 */
internal fun InternalDittoPeerOs.toKotlin(): DittoPeerOs = when (this) {
    InternalDittoPeerOs.GENERIC -> DittoPeerOs.Generic
    InternalDittoPeerOs.IOS -> DittoPeerOs.Ios
    // Still mapped despite the deprecation, so peers reporting tvOS get a value.
    InternalDittoPeerOs.TVOS -> DittoPeerOs.Tvos
    InternalDittoPeerOs.ANDROID -> DittoPeerOs.Android
    InternalDittoPeerOs.LINUX -> DittoPeerOs.Linux
    InternalDittoPeerOs.WINDOWS -> DittoPeerOs.Windows
    InternalDittoPeerOs.MACOS -> DittoPeerOs.MacOS
}
