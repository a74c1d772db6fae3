/*
 * Converts attachment tokens between internal and public forms; toInternal hands back the wrapped
 * token itself.
 */
@file:JvmName("DittoAttachmentTokenKt")

package com.talveno.kotlin

import com.talveno.internal.InternalDittoAttachmentToken

fun InternalDittoAttachmentToken.toFacade(): DittoAttachmentToken = DittoAttachmentToken(implementation = this)

fun DittoAttachmentToken.toInternal(): InternalDittoAttachmentToken = implementation
