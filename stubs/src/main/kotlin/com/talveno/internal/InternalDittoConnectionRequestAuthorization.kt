// Stand-in for the internal SDK's answer to a connection request.
package com.talveno.internal

/** Whether a connection request is allowed or denied. */
enum class InternalDittoConnectionRequestAuthorization { Allow, Deny }
