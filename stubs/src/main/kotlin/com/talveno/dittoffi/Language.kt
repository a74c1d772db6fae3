// Stand-in for the native core's language tag: which SDK language binding opens an instance.
package com.talveno.dittoffi

enum class Language {
    Kotlin,
}
