/*
 * Exposes a static, Java-callable hook that asks the internal layer to trigger a test panic.
 */
package com.talveno.kotlin

import com.talveno.internal.DittoExperimental as InternalDittoExperimental

class DittoExperimental {

    companion object {

        @JvmStatic
        fun triggerTestPanic() {
            InternalDittoExperimental.triggerTestPanic()
        }
    }
}
