/*
 * Binds a mutable reference to the http property of an
 * InternalDittoTransportConfig.Listen.Builder, so callers can read or swap its HttpConfig.Builder
 * without naming the concrete builder type.
 */
package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoTransportConfig
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class DittoTransportConfigListenBuilderHttp(receiver: Any?) :
    MutablePropertyReference0Impl(
        receiver,
        InternalDittoTransportConfig.Listen.Builder::class.java,
        "http",
        "getHttp()Lcom/talveno/internal/transports/InternalDittoTransportConfig\$Listen\$HttpConfig\$Builder;",
        0
    ) {
    override fun get(): Any? =
        (receiver as InternalDittoTransportConfig.Listen.Builder).http

    /**
     * Both casts throw on a mismatch, so the receiver must be a Listen.Builder and the value an
     * HttpConfig.Builder.
     */
    override fun set(value: Any?) {
        (receiver as InternalDittoTransportConfig.Listen.Builder).http =
            value as InternalDittoTransportConfig.Listen.HttpConfig.Builder
    }
}
