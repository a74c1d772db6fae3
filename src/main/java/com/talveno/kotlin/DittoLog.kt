/*
 * Offers Ditto's logging as a facade over InternalDittoLog. The level methods forward the tag,
 * message object and optional error unchanged. The decorator property converts between public and
 * internal decorator types in both directions.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoLog
import com.talveno.internal.InternalDittoLogDecorator

/**
 * Used to configure how Ditto logs information.
 */
object DittoLog {

    /**
     * The log decorator used for Ditto's logs.
     */
    var logDecorator: DittoLogDecorator
        get() = InternalDittoLog.logDecorator.toFacade()
        set(newValue) {
            InternalDittoLog.logDecorator = newValue.toInternal()
        }

    fun e(tag: String, obj: Any, error: Throwable? = null) {
        InternalDittoLog.e(tag, obj, error)
    }

    fun w(tag: String, obj: Any, error: Throwable? = null) {
        InternalDittoLog.w(tag, obj, error)
    }

    fun i(tag: String, obj: Any, error: Throwable? = null) {
        InternalDittoLog.i(tag, obj, error)
    }

    fun d(tag: String, obj: Any, error: Throwable? = null) {
        InternalDittoLog.d(tag, obj, error)
    }

    fun v(tag: String, obj: Any, error: Throwable? = null) {
        InternalDittoLog.v(tag, obj, error)
    }
}

/**
 * A decorator that already wraps an internal one is unwrapped rather than wrapped again, so
 * converting back and forth never nests delegating wrappers.
 */
internal fun DittoLogDecorator.toInternal(): InternalDittoLogDecorator {
    if (this is DelegatingKotlinDittoLogDecorator) {
        return delegate
    }
    return DelegatingInternalDittoLogDecorator(this)
}

/**
 * This mirrors toInternal, so a decorator that toInternal wrapped comes back as its delegate
 * rather than gaining a second wrapper.
 */
internal fun InternalDittoLogDecorator.toFacade(): DittoLogDecorator {
    if (this is DelegatingInternalDittoLogDecorator) {
        return delegate
    }
    return DelegatingKotlinDittoLogDecorator(this)
}
