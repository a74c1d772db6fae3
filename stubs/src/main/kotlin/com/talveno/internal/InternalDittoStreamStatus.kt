// Stand-in for the internal SDK's data stream states.
package com.talveno.internal

/** Whether a data stream is open, or which side closed it. */
enum class InternalDittoStreamStatus {
    Open,
    ClosedByRemote,
    ClosedByLocal,
}
