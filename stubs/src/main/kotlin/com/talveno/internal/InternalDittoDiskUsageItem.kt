// Stand-in for the internal SDK's disk usage tree node: one file, directory or symlink found by
// walking the persistence directory.
package com.talveno.internal

import java.io.File
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.attribute.BasicFileAttributes

/**
 * One node of the disk usage tree. A directory's size is the sum of its children's; files and
 * symlinks have no children (null), a directory has a list (empty when it holds nothing).
 */
data class InternalDittoDiskUsageItem(
    val type: InternalDittoFileSystemType,
    val path: String,
    val sizeInBytes: Long,
    val childItems: List<InternalDittoDiskUsageItem>?,
) {
    companion object {
        /** Walks [file] (symlinks are reported, not followed); children are sorted by name. */
        fun of(file: File): InternalDittoDiskUsageItem {
            val path = file.toPath()
            return when {
                Files.isSymbolicLink(path) -> InternalDittoDiskUsageItem(
                    InternalDittoFileSystemType.SYMLINK,
                    file.absolutePath,
                    Files.readAttributes(path, BasicFileAttributes::class.java, LinkOption.NOFOLLOW_LINKS).size(),
                    null,
                )
                file.isDirectory -> {
                    val children = file.listFiles().orEmpty().sortedBy { it.name }.map(::of)
                    InternalDittoDiskUsageItem(
                        InternalDittoFileSystemType.DIRECTORY,
                        file.absolutePath,
                        children.sumOf { it.sizeInBytes },
                        children,
                    )
                }
                else -> InternalDittoDiskUsageItem(InternalDittoFileSystemType.FILE, file.absolutePath, file.length(), null)
            }
        }
    }
}
