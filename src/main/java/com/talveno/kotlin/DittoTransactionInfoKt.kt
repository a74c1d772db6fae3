/*
 * Wraps internal transaction info in the public DittoTransactionInfo.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoTransactionInfo

fun InternalDittoTransactionInfo.toFacade(): DittoTransactionInfo = DittoTransactionInfo(this)
