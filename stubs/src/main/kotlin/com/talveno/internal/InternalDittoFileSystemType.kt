// Stand-in for the internal SDK's file system object kinds, as reported in a disk usage tree.
package com.talveno.internal

/** The kind of file system object a [InternalDittoDiskUsageItem] describes. */
enum class InternalDittoFileSystemType {
    FILE,
    DIRECTORY,
    SYMLINK,
}
