package com.talveno.kotlin

/**
 * Defines the level of reliability to use when sending data.
 * */
@PreviewDataStreams
public enum class DittoReliability {
    /**
     * Reordering these entries changes their ordinal values.
     */
    Unreliable,
    Reliable,
}
