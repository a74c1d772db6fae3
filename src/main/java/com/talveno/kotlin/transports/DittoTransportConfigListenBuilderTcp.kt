/*
 * Binds a mutable reference to the tcp property of an InternalDittoTransportConfig.Listen.Builder,
 * so callers can read or swap its TcpConfig.Builder without naming the concrete builder type.
 */
package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoTransportConfig
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class DittoTransportConfigListenBuilderTcp(receiver: Any?) :
    MutablePropertyReference0Impl(
        receiver,
        InternalDittoTransportConfig.Listen.Builder::class.java,
        "tcp",
        "getTcp()Lcom/talveno/internal/transports/InternalDittoTransportConfig\$Listen\$TcpConfig\$Builder;",
        0
    ) {
    override fun get(): Any? =
        (receiver as InternalDittoTransportConfig.Listen.Builder).tcp

    /**
     * Both casts throw on a mismatch, so the receiver must be a Listen.Builder and the value a
     * TcpConfig.Builder.
     */
    override fun set(value: Any?) {
        (receiver as InternalDittoTransportConfig.Listen.Builder).tcp =
            value as InternalDittoTransportConfig.Listen.TcpConfig.Builder
    }
}
