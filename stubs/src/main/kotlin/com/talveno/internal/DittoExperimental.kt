// Stand-in for the internal SDK's experimental hooks: a test panic of the core.
package com.talveno.internal

import com.talveno.internal.error.InternalDittoErrorReason
import com.talveno.kotlin.DittoExceptionFactory

/** Experimental hooks of the internal SDK. */
object DittoExperimental {
    /**
     * Stands in for a deliberate crash of the core: logs it and throws the error that the
     * library's error factory builds for a [InternalDittoErrorReason.PanicErrorReason], carrying
     * the crash text and the stack trace of the calling thread. No instance is needed, so the
     * library's own factory is used.
     */
    fun triggerTestPanic(): Nothing {
        val message = "Test panic triggered"
        val stackTrace = Thread.currentThread().stackTrace.drop(1).joinToString("\n") { "\tat $it" }
        InternalDittoLog.e("Ditto.Experimental", message)
        throw DittoExceptionFactory.createError(InternalDittoErrorReason.PanicErrorReason(message, stackTrace))
    }
}
