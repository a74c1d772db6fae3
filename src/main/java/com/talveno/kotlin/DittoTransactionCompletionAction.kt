/*
 * Two ways to end a transaction: keep its changes or discard them.
 */
package com.talveno.kotlin

enum class DittoTransactionCompletionAction {
    Commit,
    Rollback,
}
