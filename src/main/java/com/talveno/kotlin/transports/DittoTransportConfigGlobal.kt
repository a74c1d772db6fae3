/*
 * Exposes the global section of a built InternalDittoTransportConfig as a bound, read-only
 * property reference, overriding only get.
 */
package com.talveno.kotlin.transports

import com.talveno.internal.transports.InternalDittoTransportConfig
import kotlin.jvm.internal.PropertyReference0Impl

internal class DittoTransportConfigGlobal(receiver: Any?) :
    PropertyReference0Impl(
        receiver,
        InternalDittoTransportConfig::class.java,
        "global",
        "getGlobal()Lcom/talveno/internal/transports/InternalDittoTransportConfig\$Global;",
        0
    ) {
    /**
     * Every read throws if the bound receiver is null or of another type.
     */
    override fun get(): Any? =
        (receiver as InternalDittoTransportConfig).global
}
