/*
 * Wraps an InternalDittoTransportConfig.Builder as a bound, mutable reference to its connect
 * property, so generic code can read or replace the nested Connect.Builder through get and set.
 */
package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoTransportConfig
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class DittoTransportConfigBuilderConnect(receiver: Any?) :
    MutablePropertyReference0Impl(
        receiver,
        InternalDittoTransportConfig.Builder::class.java,
        "connect",
        "getConnect()Lcom/talveno/internal/transports/InternalDittoTransportConfig\$Connect\$Builder;",
        0
    ) {
    override fun get(): Any? =
        (receiver as InternalDittoTransportConfig.Builder).connect

    /**
     * If the value is null or not a Connect.Builder, the cast throws before the receiver is
     * changed.
     */
    override fun set(value: Any?) {
        (receiver as InternalDittoTransportConfig.Builder).connect =
            value as InternalDittoTransportConfig.Connect.Builder
    }
}
