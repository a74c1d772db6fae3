package com.talveno.kotlin

/** Query arguments given as plain Kotlin values, keyed by argument name. */
typealias ArgumentsMap = Map<String, Any?>
