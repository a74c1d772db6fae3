package com.talveno.kotlin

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
