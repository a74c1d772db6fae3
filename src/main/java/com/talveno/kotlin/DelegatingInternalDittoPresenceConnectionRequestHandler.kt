/*
 * Lets a public DittoPresence.ConnectionRequestHandler serve where the internal presence layer
 * expects its own handler type.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoConnectionRequest
import com.talveno.internal.InternalDittoConnectionRequestAuthorization
import com.talveno.internal.InternalDittoPresence

internal class DelegatingInternalDittoPresenceConnectionRequestHandler
internal constructor(internal val delegate: DittoPresence.ConnectionRequestHandler) :
    InternalDittoPresence.ConnectionRequestHandler<DittoException> {
  override suspend fun handleConnectionRequest(
      request: InternalDittoConnectionRequest<DittoException>,
  ): InternalDittoConnectionRequestAuthorization {
    // The internal request becomes a facade request, and the returned public authorization is
    // converted back for the internal caller.
    return delegate.handleConnectionRequest(request.toFacade()).toInternal()
  }
}
