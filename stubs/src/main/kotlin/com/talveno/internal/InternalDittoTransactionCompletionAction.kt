// Stand-in for the internal SDK's transaction completion action.
package com.talveno.internal

enum class InternalDittoTransactionCompletionAction {
    Commit,
    Rollback,
}
