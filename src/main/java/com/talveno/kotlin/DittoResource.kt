package com.talveno.kotlin

/**
 * A marker interface for run-time resources that can be closed.
 */
public sealed interface DittoResource : AutoCloseable {
    /**
     * The interface is sealed, so only this module's types implement it, and each must provide
     * close.
     */
    override fun close()
}
