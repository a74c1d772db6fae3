/*
 * Maps internal file system types one to one onto the public enum. The when has no else branch, so
 * a new internal value stops this from compiling.
 */
package com.talveno.kotlin

import com.talveno.internal.InternalDittoFileSystemType

internal fun InternalDittoFileSystemType.toKotlin(): DittoFileSystemType =
    when (this) {
        InternalDittoFileSystemType.FILE -> DittoFileSystemType.File
        InternalDittoFileSystemType.DIRECTORY -> DittoFileSystemType.Directory
        InternalDittoFileSystemType.SYMLINK -> DittoFileSystemType.Symlink
    }
