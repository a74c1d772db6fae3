/*
 * Forwards internal log calls to a public DittoLogDecorator, converting only the level; the tag,
 * message and error pass through as given.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoLogDecorator
import com.talveno.internal.InternalDittoLogLevel

internal class DelegatingInternalDittoLogDecorator
internal constructor(internal val delegate: DittoLogDecorator) : InternalDittoLogDecorator {
  override fun log(logLevel: InternalDittoLogLevel, tag: String, message: String, error: Throwable?) {
    delegate.log(logLevel.toFacade(), tag, message, error)
  }
}
