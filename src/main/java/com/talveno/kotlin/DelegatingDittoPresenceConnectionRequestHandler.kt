/*
 * Exposes an internal connection request handler through the public
 * DittoPresence.ConnectionRequestHandler interface.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoPresence

internal class DelegatingDittoPresenceConnectionRequestHandler
internal constructor(
    internal val implementation: InternalDittoPresence.ConnectionRequestHandler<DittoException>
) : DittoPresence.ConnectionRequestHandler {
  override suspend fun handleConnectionRequest(
      request: DittoConnectionRequest
  ): DittoConnectionRequestAuthorization {
    // The request goes in as its internal form, and the internal handler's authorization comes
    // back as the public type.
    return implementation.handleConnectionRequest(request.toInternal()).toFacade()
  }
}
