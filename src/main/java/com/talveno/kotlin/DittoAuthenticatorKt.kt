@file:JvmName("DittoAuthenticatorKt")

package com.talveno.kotlin

import com.talveno.internal.InternalDittoAuthenticator

/** Wraps this internal authenticator in a [DittoAuthenticator]. */
fun InternalDittoAuthenticator<DittoException>.toFacade(): DittoAuthenticator = DittoAuthenticator(
    implementation = this,
)
