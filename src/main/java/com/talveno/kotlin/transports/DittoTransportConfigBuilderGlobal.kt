/*
 * Wraps an InternalDittoTransportConfig.Builder as a bound, mutable reference to its global
 * property, so generic code can read or replace the nested Global.Builder through get and set.
 */
package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoTransportConfig
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class DittoTransportConfigBuilderGlobal(receiver: Any?) :
    MutablePropertyReference0Impl(
        receiver,
        InternalDittoTransportConfig.Builder::class.java,
        "global",
        "getGlobal()Lcom/talveno/internal/transports/InternalDittoTransportConfig\$Global\$Builder;",
        0
    ) {
    override fun get(): Any? =
        (receiver as InternalDittoTransportConfig.Builder).global

    /**
     * If the value is null or not a Global.Builder, the cast throws before the receiver is
     * changed.
     */
    override fun set(value: Any?) {
        (receiver as InternalDittoTransportConfig.Builder).global =
            value as InternalDittoTransportConfig.Global.Builder
    }
}
