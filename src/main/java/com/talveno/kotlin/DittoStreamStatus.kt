package com.talveno.kotlin

/**
 * This is returned by `waitUntilClosed` and `closeSync` on `DittoStream`.
 */
@PreviewDataStreams
public enum class DittoStreamStatus {
    /**
     * The stream is open.
     */
    Open,
    /**
     * This peer has observed the remote peer to close the stream.
     */
    ClosedByRemote,
    /**
     * This peer has observed the local  peer to close the stream.
     */
    ClosedByLocal
}
