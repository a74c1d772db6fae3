package com.talveno.kotlin

/**
 * Indicates the status of a [DittoSendOperation].
 */
@PreviewDataStreams
public enum class DittoSendStatus {
    /** The status cannot be determined. */
    Unknown,

    /** The data is pending transfer. */
    Pending,

    /** The data has been sent. */
    Sent,

    /** The data failed to be sent. */
    Failed,

    /** The send operation was cancelled. */
    Cancelled,
}
