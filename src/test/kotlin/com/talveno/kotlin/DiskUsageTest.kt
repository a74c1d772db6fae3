/*
 * Tests the disk-usage report: the item tree for the persistence directory with its types, sizes
 * and children, and the flow that emits a new tree as the directory grows. open records the
 * instance, so tearDown closes it only when a test actually made one.
 */
package com.talveno.kotlin

import java.io.ByteArrayInputStream
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiskUsageTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private lateinit var ditto: Ditto

    private fun open() = DittoFactory.create(DittoConfig("app", DittoConfig.Connect.SmallPeersOnly(), folder.root.path), scope)
        .also { ditto = it }

    @After
    fun tearDown() {
        if (::ditto.isInitialized) ditto.close()
        scope.cancel()
    }

    /**
     * Returns the one child whose file name matches; it throws if the item has no children or if
     * not exactly one child matches.
     */
    private fun DittoDiskUsageItem.child(name: String) = childItems!!.single { File(it.path).name == name }

    @Test
    fun itemIsTheTreeOfThePersistenceDirectory() {
        val ditto = open()
        val sub = File(ditto.absolutePersistenceDirectory, "sub").apply { mkdirs() }
        val data = File(sub, "data.bin").apply { writeBytes(ByteArray(1000)) }
        File(sub, "small.txt").writeText("abc")
        // A symbolic link pointing back to sub checks that links get their own type and are not
        // followed.
        Files.createSymbolicLink(File(ditto.absolutePersistenceDirectory, "link").toPath(), sub.toPath())

        val root = ditto.diskUsage.item
        assertEquals(DittoFileSystemType.Directory, root.type)
        assertEquals(ditto.absolutePersistenceDirectory, root.path)
        // A directory's size is the sum of its children's sizes.
        assertEquals(root.childItems!!.sumOf { it.sizeInBytes }, root.sizeInBytes)

        val subItem = root.child("sub")
        assertEquals(DittoFileSystemType.Directory, subItem.type)
        // 1000 bytes of data plus the 3 bytes of small.txt give 1003.
        assertEquals(1003L, subItem.sizeInBytes)
        val dataItem = subItem.child("data.bin")
        assertEquals(DittoFileSystemType.File, dataItem.type)
        assertEquals(data.absolutePath, dataItem.path)
        assertEquals(1000L, dataItem.sizeInBytes)
        assertNull(dataItem.childItems)

        val link = root.child("link")
        assertEquals(DittoFileSystemType.Symlink, link.type)
        assertNull(link.childItems)
        // The link's own size is smaller than its target's, showing that the target's contents are
        // not counted again.
        assertTrue(link.sizeInBytes < subItem.sizeInBytes)
    }

    @Test
    fun observeEmitsNowAndAgainWhenAStoreWriteOrAnAttachmentGrowsIt() = runBlocking {
        val ditto = open()
        val items = Channel<DittoDiskUsageItem>(Channel.UNLIMITED)
        val collector = launch { ditto.diskUsage.observe().collect { items.send(it) } }
        withTimeout(10_000) {
            val first = items.receive()
            // The first emission is the current tree, equal to a direct read.
            assertEquals(ditto.diskUsage.item, first)

            ditto.store.execute("INSERT INTO c DOCUMENTS (:doc)", mapOf("doc" to mapOf("_id" to "1")))
            var last = items.receive()
            // Emissions may arrive without any growth, so this waits for one larger than the
            // first.
            while (last.sizeInBytes <= first.sizeInBytes) last = items.receive()
            // An attachment is written without a commit; observe still sees it.
            ditto.store.newAttachment(ByteArrayInputStream(ByteArray(5000)))
            // Waits until the tree has grown by at least the 5000 attachment bytes beyond the last
            // size seen.
            while (items.receive().sizeInBytes < last.sizeInBytes + 5000) Unit
        }
        collector.cancel()
    }
}
