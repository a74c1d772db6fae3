// Stand-in for the internal SDK's attachment storage and fetching: files under <persistence dir>/attachments/.
package com.talveno.internal

import com.talveno.internal.error.InternalDittoErrorReason.StoreErrorReason
import com.talveno.internal.serialization.InternalDittoCborSerializable
import com.talveno.internal.serialization.SerializationHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.DigestInputStream
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps each attachment's bytes in `attachments/<id>`, where id is the hex SHA-256 of the bytes,
 * with its metadata as CBOR in `attachments/<id>.metadata`. A fetch reads the file in a few chunks,
 * reporting progress after each, and is listed in [attachmentFetchers] while it runs.
 */
class InternalDittoAttachments<E : Throwable>(private val ditto: InternalDitto<E>) {

    private val directory: File
        get() = File(ditto.persistenceDirectory, "attachments").also { it.mkdirs() }

    private val fetchers: MutableSet<InternalDittoAttachmentFetcher<E>> = ConcurrentHashMap.newKeySet()

    /** The fetches under way. */
    val attachmentFetchers: Set<InternalDittoAttachmentFetcher<E>>
        get() = fetchers.toSet()

    init {
        ditto.onClose { fetchers.toList().forEach { it.close() } }
    }

    fun newAttachment(path: String, metadata: InternalDittoCborSerializable.Dictionary): InternalDittoAttachment<E> {
        val source = File(path)
        if (!source.isFile) fail(StoreErrorReason.AttachmentFileNotFound("no file at $path"))
        if (!source.canRead()) fail(StoreErrorReason.AttachmentFilePermissionDenied("cannot read $path"))
        return created { source.inputStream().use { keep(it, metadata) } }
    }

    suspend fun newAttachment(
        inputStream: InputStream,
        metadata: InternalDittoCborSerializable.Dictionary,
    ): InternalDittoAttachment<E> = withContext(Dispatchers.IO) { created { keep(inputStream, metadata) } }

    suspend fun <R> fetchAttachment(
        token: Map<String, Any?>,
        onFetchProgress: suspend (ULong, ULong) -> Unit,
        transform: (InternalDittoAttachmentFetchResult<E>) -> R,
    ): R = fetchAttachment(parseToken(token), onFetchProgress, transform)

    suspend fun <R> fetchAttachment(
        token: InternalDittoAttachmentToken,
        onFetchProgress: suspend (ULong, ULong) -> Unit,
        transform: (InternalDittoAttachmentFetchResult<E>) -> R,
    ): R {
        if (!ID.matches(token.id)) fail(StoreErrorReason.AttachmentTokenInvalid("not an attachment id: ${token.id}"))
        val file = File(directory, token.id)
        val fetcher = InternalDittoAttachmentFetcher<E>(token) { fetchers.remove(it) }
        fetchers.add(fetcher)
        try {
            if (!file.isFile) {
                InternalDittoLog.d(TAG, "attachment ${token.id} is gone")
                return transform(InternalDittoAttachmentFetchResult.Deleted(token.id))
            }
            val total = file.length()
            val chunk = ByteArray(((total + CHUNKS - 1) / CHUNKS).coerceIn(1L, MAX_CHUNK).toInt())
            var done = 0L
            onFetchProgress(0uL, total.toULong())
            file.inputStream().use { input ->
                while (true) {
                    if (fetcher.isClosed) fail(StoreErrorReason.FailedToFetchAttachment("fetch of ${token.id} was closed"))
                    val read = withContext(Dispatchers.IO) { input.read(chunk) }
                    if (read < 0) break
                    done += read
                    onFetchProgress(done.toULong(), total.toULong())
                }
            }
            InternalDittoLog.d(TAG, "fetched attachment ${token.id} ($done bytes)")
            val attachment = InternalDittoAttachment(token.id, done.toULong(), token.metadata, file, ditto.errorFactory)
            return transform(InternalDittoAttachmentFetchResult.Completed(attachment))
        } catch (e: IOException) {
            fail(StoreErrorReason.FailedToFetchAttachment(e.message))
        } finally {
            fetchers.remove(fetcher)
        }
    }

    /** Reads a token dictionary (`id`, `len`, `metadata`); the metadata kept beside the file stands in when none is given. */
    private fun parseToken(token: Map<String, Any?>): InternalDittoAttachmentToken {
        val id = token["id"] as? String
        val len = when (val value = token["len"]) {
            is ULong -> value
            is Long, is Int, is Short, is Byte -> (value as Number).toLong().takeIf { it >= 0 }?.toULong()
            else -> null
        }
        val metadata = when (val value = token["metadata"]) {
            null -> id?.let { storedMetadata(it) } ?: InternalDittoCborSerializable.Dictionary()
            is Map<*, *> -> runCatching { SerializationHelpers.anyToCbor(value) }.getOrNull() as? InternalDittoCborSerializable.Dictionary
            else -> null
        }
        if (id == null || !ID.matches(id) || len == null || metadata == null) {
            fail(StoreErrorReason.AttachmentTokenInvalid("not an attachment token: $token"))
        }
        return InternalDittoAttachmentToken(id, len, metadata)
    }

    private fun storedMetadata(id: String): InternalDittoCborSerializable.Dictionary? =
        File(directory, "$id.metadata").takeIf { ID.matches(id) && it.isFile }
            ?.let { SerializationHelpers.decodeCbor(it.readBytes()) as? InternalDittoCborSerializable.Dictionary }

    /** Copies [input] into the directory under its SHA-256, with [metadata] beside it. */
    private fun keep(input: InputStream, metadata: InternalDittoCborSerializable.Dictionary): InternalDittoAttachment<E> {
        val dir = directory
        val part = File.createTempFile("new-", ".part", dir)
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            val len = part.outputStream().use { DigestInputStream(input, digest).copyTo(it) }
            val id = digest.digest().joinToString("") { "%02x".format(it) }
            val file = File(dir, id)
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING)
            File(dir, "$id.metadata").writeBytes(SerializationHelpers.encodeCbor(metadata))
            InternalDittoLog.d(TAG, "new attachment $id ($len bytes)")
            return InternalDittoAttachment(id, len.toULong(), metadata, file, ditto.errorFactory)
        } finally {
            part.delete()
        }
    }

    private inline fun <T> created(block: () -> T): T = try {
        block()
    } catch (e: IOException) {
        fail(StoreErrorReason.FailedToCreateAttachment(e.message))
    }

    private fun fail(reason: StoreErrorReason): Nothing = throw ditto.errorFactory.createError(reason)

    private companion object {
        const val TAG = "Ditto.Attachments"
        const val CHUNKS = 4L
        const val MAX_CHUNK = 1L shl 20
        val ID = Regex("[0-9a-f]{64}")
    }
}
