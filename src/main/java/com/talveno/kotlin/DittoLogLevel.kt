/*
 * Mirrors the internal log level enum with a public one and converts between the two with
 * exhaustive when expressions, one per direction.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoLogLevel

/**
 * Entries pair one to one with InternalDittoLogLevel through the two mappings below.
 */
public enum class DittoLogLevel {
    Error,
    Warning,
    Info,
    Debug,
    Verbose
}

/**
 * With no else branch, adding a constant to either enum breaks compilation until both mappings
 * cover it.
 */
internal fun InternalDittoLogLevel.toFacade(): DittoLogLevel = when (this) {
    InternalDittoLogLevel.ERROR -> DittoLogLevel.Error
    InternalDittoLogLevel.WARNING -> DittoLogLevel.Warning
    InternalDittoLogLevel.INFO -> DittoLogLevel.Info
    InternalDittoLogLevel.DEBUG -> DittoLogLevel.Debug
    InternalDittoLogLevel.VERBOSE -> DittoLogLevel.Verbose
}

internal fun DittoLogLevel.toInternal(): InternalDittoLogLevel = when (this) {
    DittoLogLevel.Error -> InternalDittoLogLevel.ERROR
    DittoLogLevel.Warning -> InternalDittoLogLevel.WARNING
    DittoLogLevel.Info -> InternalDittoLogLevel.INFO
    DittoLogLevel.Debug -> InternalDittoLogLevel.DEBUG
    DittoLogLevel.Verbose -> InternalDittoLogLevel.VERBOSE
}
