package com.talveno.kotlin

/** The type of file system object associated with a DittoDiskUsageItem */
enum class DittoFileSystemType {
    /** A directory containing child DittoDiskUsageItems */
    Directory,

    /** An actual file */
    File,

    /** A symbolic link */
    Symlink
}
