// Stand-in for the internal SDK's attachment: a file kept by content hash under the persistence directory.
package com.talveno.internal

import com.talveno.internal.error.InternalDittoErrorFactory
import com.talveno.internal.error.InternalDittoErrorReason.StoreErrorReason
import com.talveno.internal.serialization.InternalDittoCborSerializable
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * An attachment whose bytes are in [file]; [id] is their hex SHA-256, [len] their count. After
 * [close] its bytes can no longer be read.
 */
class InternalDittoAttachment<E : Throwable> internal constructor(
    val id: String,
    val len: ULong,
    val metadata: InternalDittoCborSerializable.Dictionary,
    private val file: File,
    private val errorFactory: InternalDittoErrorFactory<E>,
) {
    @Volatile
    private var isClosed = false

    val data: ByteArray
        get() = read { file.readBytes() }

    val inputStream: FileInputStream
        get() = read { FileInputStream(file) }

    /** Copies the bytes to [path]; a file already there is left alone and the copy fails. */
    fun copyToPath(path: String) {
        val target = File(path)
        if (target.exists()) {
            throw errorFactory.createError(StoreErrorReason.AttachmentCopyTargetAlreadyExists(FileAlreadyExistsException(target)))
        }
        checkOpen()
        try {
            file.copyTo(target)
        } catch (e: IOException) {
            throw errorFactory.createError(StoreErrorReason.AttachmentFileCopyError(e))
        }
        InternalDittoLog.d(TAG, "copied attachment $id to $path")
    }

    fun close() {
        isClosed = true
    }

    private fun checkOpen() {
        if (isClosed) {
            throw errorFactory.createError(
                StoreErrorReason.AttachmentDataRetrievalError(IllegalStateException("attachment $id is closed"))
            )
        }
    }

    private fun <T> read(block: () -> T): T {
        checkOpen()
        return try {
            block()
        } catch (e: IOException) {
            throw errorFactory.createError(StoreErrorReason.AttachmentDataRetrievalError(e))
        }
    }

    override fun equals(other: Any?) =
        other is InternalDittoAttachment<*> && id == other.id && len == other.len && metadata == other.metadata

    override fun hashCode() = 31 * (31 * id.hashCode() + len.hashCode()) + metadata.hashCode()

    override fun toString() = "InternalDittoAttachment(id=$id, len=$len, metadata=$metadata)"

    private companion object {
        const val TAG = "Ditto.Attachments"
    }
}
