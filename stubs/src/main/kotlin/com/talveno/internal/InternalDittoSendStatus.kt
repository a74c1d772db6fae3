// Stand-in for the internal SDK's send operation states.
package com.talveno.internal

/** The state of one send on a data stream. */
enum class InternalDittoSendStatus {
    Unknown,
    Pending,
    Sent,
    Failed,
    Cancelled,
}
