// Stand-in for the internal SDK's peer operating system enumeration.
package com.talveno.internal

/** The operating system a peer reports. */
enum class InternalDittoPeerOs { GENERIC, IOS, TVOS, ANDROID, LINUX, WINDOWS, MACOS }
