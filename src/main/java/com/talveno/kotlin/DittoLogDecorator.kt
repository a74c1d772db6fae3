package com.talveno.kotlin

/** This interface can be used for custom logging from Ditto */
interface DittoLogDecorator {
    /**
     * Implementations must accept a null error.
     */
    fun log(logLevel: DittoLogLevel, tag: String, message: String, error: Throwable?)
}
