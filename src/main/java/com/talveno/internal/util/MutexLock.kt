package com.talveno.internal.util

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock as lockWithLock

/**
 * A blocking lock for short critical sections that are not suspending.
 */
internal class MutexLock {
    private val lock = ReentrantLock()

    fun <T> withLock(block: () -> T): T = lock.lockWithLock(block)
}
