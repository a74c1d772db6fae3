/*
 * Exposes the tcp section of a built InternalDittoTransportConfig.Listen as a bound, read-only
 * property reference, overriding only get.
 */
package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoTransportConfig
import kotlin.jvm.internal.PropertyReference0Impl

internal class DittoTransportConfigListenTcp(receiver: Any?) :
    PropertyReference0Impl(
        receiver,
        InternalDittoTransportConfig.Listen::class.java,
        "tcp",
        "getTcp()Lcom/talveno/internal/transports/InternalDittoTransportConfig\$Listen\$TcpConfig;",
        0
    ) {
    /**
     * Every read throws if the bound receiver is null or not a Listen; callers get Any? and must
     * cast to TcpConfig.
     */
    override fun get(): Any? =
        (receiver as InternalDittoTransportConfig.Listen).tcp
}
