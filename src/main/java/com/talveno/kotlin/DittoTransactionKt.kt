/*
 * Converts transactions and their results between internal and public types; a public Commit keeps
 * the internal object it wraps, so converting back returns that same object.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoTransaction

fun InternalDittoTransaction<DittoException>.toFacade(): DittoTransaction =
    DittoTransaction(implementation = this)

fun <T> InternalDittoTransaction.Result<out T>.toFacade(): DittoTransaction.Result<T> =
    when (this) {
        is InternalDittoTransaction.Result.Commit ->
            DittoTransaction.Result.Commit(implementation = this)

        // Rollback is a singleton on both sides, so it maps object to object with no wrapping.
        InternalDittoTransaction.Result.Rollback ->
            DittoTransaction.Result.Rollback
    }

fun <T> DittoTransaction.Result<out T>.toInternal(): InternalDittoTransaction.Result<T> =
    this.implementation
