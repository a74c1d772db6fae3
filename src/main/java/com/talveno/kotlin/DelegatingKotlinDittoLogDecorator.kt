/*
 * Adapts an internal log decorator to the public DittoLogDecorator interface, converting only the
 * log level before forwarding each call.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoLogDecorator

internal class DelegatingKotlinDittoLogDecorator
internal constructor(internal val delegate: InternalDittoLogDecorator) : DittoLogDecorator {
  override fun log(logLevel: DittoLogLevel, tag: String, message: String, error: Throwable?) {
    delegate.log(logLevel.toInternal(), tag, message, error)
  }
}
