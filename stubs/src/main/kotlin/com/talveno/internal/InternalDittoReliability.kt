// Stand-in for the internal SDK's data stream reliability modes.
package com.talveno.internal

/** How a data stream delivers its messages. */
enum class InternalDittoReliability {
    Unreliable,
    Reliable,
}
