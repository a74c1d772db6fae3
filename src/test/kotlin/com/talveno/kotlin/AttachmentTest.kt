/*
 * Tests attachments: creation from a file and from a stream, fetching by token with progress
 * reports, copying to a path, and the error and deleted outcomes of a fetch. Each test gets a new
 * instance persisted in a temporary folder, on a Default-dispatcher scope that is cancelled after
 * the instance is closed. The 1000 test bytes follow a fixed pattern, so reads and copies can be
 * checked byte for byte.
 */
package com.talveno.kotlin

import com.talveno.kotlin.serialization.DittoCborSerializable
import com.talveno.kotlin.serialization.toDittoCbor
import java.io.ByteArrayInputStream
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AttachmentTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private lateinit var ditto: Ditto
    /**
     * Byte i is i times 7 truncated to a byte, so the content is not all zeros and a wrong offset
     * would show.
     */
    private val bytes = ByteArray(1000) { (it * 7).toByte() }

    @Before
    fun setUp() {
        val config = DittoConfig("app", DittoConfig.Connect.SmallPeersOnly(), File(folder.root, "db").path)
        ditto = DittoFactory.create(config, scope)
    }

    @After
    fun tearDown() {
        ditto.close()
        scope.cancel()
    }

    @Test
    fun attachmentFromAFileInsideADocumentIsFetchedByItsToken() = runBlocking {
        val source = folder.newFile("photo.bin").apply { writeBytes(bytes) }
        val attachment = ditto.store.newAttachment(source.path, mapOf("name" to "photo"))
        ditto.store.execute("INSERT INTO c DOCUMENTS (:doc)", mapOf("doc" to mapOf("_id" to "a", "file" to attachment)))

        // Reading the document back through executeRaw yields the attachment field in its stored
        // token form, a map, which is what fetchAttachment takes.
        val item = ditto.store.executeRaw("SELECT * FROM c WHERE _id = :id", mapOf("id" to "a")).items.single()
        @Suppress("UNCHECKED_CAST")
        val token = item.value["file"].toAny() as Map<String, Any?>
        val progress = mutableListOf<Pair<ULong, ULong>>()
        var fetchersDuring = 0
        val result = ditto.store.fetchAttachment(token) { done, total ->
            progress += done to total
            // Sampled while the fetch runs: exactly one fetcher is registered during the fetch,
            // and none remain once it ends.
            fetchersDuring = ditto.store.attachmentFetchers.size
        }

        val fetched = result.asCompleted()!!.attachment
        // The attachment id is the lowercase hex SHA-256 of its bytes, so the expected id is
        // computed from the same content.
        val sha = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
        assertEquals(sha, fetched.id)
        assertArrayEquals(bytes, fetched.data)
        assertEquals(1000uL, fetched.len)
        assertEquals(DittoCborSerializable.Utf8String("photo"), fetched.metadata["name"])
        // More than two progress calls show that the 1000 bytes are reported in steps, and the
        // last call has done equal to total.
        assertTrue(progress.size > 2)
        assertEquals(1000uL to 1000uL, progress.last())
        assertEquals(1, fetchersDuring)
        assertTrue(ditto.store.attachmentFetchers.isEmpty())
    }

    @Test
    fun streamAttachmentReadsBackAndCopiesOnlyToANewPath() = runBlocking {
        val attachment = ditto.store.newAttachment(ByteArrayInputStream(bytes))
        // The same bytes give an equal attachment whether it is made by the suspending call or the
        // blocking one.
        assertEquals(attachment, ditto.store.newAttachmentBlocking(ByteArrayInputStream(bytes)))
        assertArrayEquals(bytes, attachment.inputStream.use { it.readBytes() })

        val target = File(folder.root, "copy.bin")
        attachment.copyToPath(target.path)
        assertArrayEquals(bytes, target.readBytes())

        // A second copy to an existing path must fail with the copy-target reason rather than
        // overwrite the file.
        val error = assertThrows(DittoException.StoreException::class.java) { attachment.copyToPath(target.path) }
        assertTrue(error.reason is DittoException.StoreExceptionReason.AttachmentCopyTargetAlreadyExists)
    }

    @Test
    fun fetchReportsDeletedFailsOnABadTokenAndStopsWhenItsFetcherCloses() = runBlocking {
        val attachment = ditto.store.newAttachment(ByteArrayInputStream(bytes))
        @Suppress("UNCHECKED_CAST")
        val token = attachment.toDittoCbor().toAny() as Map<String, Any?>

        val closed = assertThrows(DittoException.StoreException::class.java) {
            // Closing the only fetcher from inside its own progress callback makes the fetch throw
            // FailedToFetchAttachment, and the fetcher is then removed.
            runBlocking { ditto.store.fetchAttachment(token) { _, _ -> ditto.store.attachmentFetchers.single().close() } }
        }
        assertTrue(closed.reason is DittoException.StoreExceptionReason.FailedToFetchAttachment)
        assertTrue(ditto.store.attachmentFetchers.isEmpty())

        val bad = assertThrows(DittoException.StoreException::class.java) {
            runBlocking { ditto.store.fetchAttachment(mapOf("id" to "not-an-id", "len" to 3)) }
        }
        assertTrue(bad.reason is DittoException.StoreExceptionReason.AttachmentTokenInvalid)

        // Deleting the attachment file, named by its id under attachments, makes a later fetch
        // report deleted rather than throw.
        assertTrue(File(ditto.absolutePersistenceDirectory, "attachments/${attachment.id}").delete())
        assertNotNull(ditto.store.fetchAttachment(token).asDeleted())
    }
}
