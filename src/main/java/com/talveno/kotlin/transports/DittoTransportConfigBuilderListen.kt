/*
 * Wraps an InternalDittoTransportConfig.Builder as a bound, mutable reference to its listen
 * property, so generic code can read or replace the nested Listen.Builder through get and set.
 */
package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoTransportConfig
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class DittoTransportConfigBuilderListen(receiver: Any?) :
    MutablePropertyReference0Impl(
        receiver,
        InternalDittoTransportConfig.Builder::class.java,
        "listen",
        "getListen()Lcom/talveno/internal/transports/InternalDittoTransportConfig\$Listen\$Builder;",
        0
    ) {
    override fun get(): Any? =
        (receiver as InternalDittoTransportConfig.Builder).listen

    /**
     * If the value is null or not a Listen.Builder, the cast throws before the receiver is
     * changed.
     */
    override fun set(value: Any?) {
        (receiver as InternalDittoTransportConfig.Builder).listen =
            value as InternalDittoTransportConfig.Listen.Builder
    }
}
