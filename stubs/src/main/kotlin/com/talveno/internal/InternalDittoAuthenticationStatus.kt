// Stand-in for the internal SDK's authentication status.
package com.talveno.internal

/** Whether the instance is logged in, and as which user. */
data class InternalDittoAuthenticationStatus(val isAuthenticated: Boolean, val userId: String?)
