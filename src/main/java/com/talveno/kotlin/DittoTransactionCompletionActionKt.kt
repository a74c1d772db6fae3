/*
 * Translates the public completion action into the internal constant of the same name; the
 * exhaustive when forces any new constant to be mapped here.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoTransactionCompletionAction

fun DittoTransactionCompletionAction.toFacade(): InternalDittoTransactionCompletionAction =
    when (this) {
        DittoTransactionCompletionAction.Commit -> InternalDittoTransactionCompletionAction.Commit
        DittoTransactionCompletionAction.Rollback -> InternalDittoTransactionCompletionAction.Rollback
    }
