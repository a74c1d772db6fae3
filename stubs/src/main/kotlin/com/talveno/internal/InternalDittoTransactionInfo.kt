// Stand-in for the internal SDK's transaction info: the id, hint and read-only flag of a transaction.
package com.talveno.internal

data class InternalDittoTransactionInfo(
    val id: String,
    val hint: String?,
    val isReadOnly: Boolean,
)
