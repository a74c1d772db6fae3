/*
 * Creates a new main-thread coroutine scope named "Ditto Android" on each call.
 */
package com.talveno.kotlin

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.plus

fun dittoCoroutineScope(): CoroutineScope {
	return MainScope() + CoroutineName("Ditto Android")
}
