/*
 * Creates a JVM coroutine scope that runs its work on the Default dispatcher.
 */
@file:JvmName("Ditto_jvmKt")

package com.talveno.kotlin

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Each call builds a new scope, and its SupervisorJob keeps one failed child from cancelling the
 * others.
 */
fun dittoCoroutineScope() = CoroutineScope(
    SupervisorJob()
            + Dispatchers.Default
            + CoroutineName("Ditto JVM")
)
