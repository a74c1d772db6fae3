/*
 * Runs the transaction block against a facade wrapping the internal transaction and returns the
 * block's Result converted back to internal form.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoTransaction

// Transaction

internal suspend fun runTransactionBlock(
    internalTransaction: InternalDittoTransaction<DittoException>,
    transactionBlock: suspend (DittoTransaction) -> DittoTransaction.Result<Any?>,
): Any? {
    val result = transactionBlock(internalTransaction.toFacade())
    return result.toInternal()
}
