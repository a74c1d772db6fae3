/*
 * Converts attachments between internal and public forms in both directions.
 */
@file:JvmName("DittoAttachmentKt")

package com.talveno.kotlin

import com.talveno.internal.InternalDittoAttachment

fun InternalDittoAttachment<DittoException>.toFacade(): DittoAttachment = DittoAttachment(implementation = this)

/**
 * Hands back the wrapped handle itself.
 */
fun DittoAttachment.toInternal(): InternalDittoAttachment<DittoException> = implementation
