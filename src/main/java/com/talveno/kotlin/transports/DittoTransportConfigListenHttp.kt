/*
 * Exposes the http section of a built InternalDittoTransportConfig.Listen as a bound, read-only
 * property reference, overriding only get.
 */
package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoTransportConfig
import kotlin.jvm.internal.PropertyReference0Impl

internal class DittoTransportConfigListenHttp(receiver: Any?) :
    PropertyReference0Impl(
        receiver,
        InternalDittoTransportConfig.Listen::class.java,
        "http",
        "getHttp()Lcom/talveno/internal/transports/InternalDittoTransportConfig\$Listen\$HttpConfig;",
        0
    ) {
    /**
     * Every read throws if the bound receiver is null or not a Listen; callers get Any? and must
     * cast to HttpConfig.
     */
    override fun get(): Any? =
        (receiver as InternalDittoTransportConfig.Listen).http
}
