/*
 * Tests that DittoFactory.create opens an instance in the configured persistence directory,
 * refuses a second open of that directory while the first is open, and rejects a blank database id
 * or a non-HTTP server URL. It also checks the values DittoConfig.default holds. Each test builds
 * a DittoConfig, passes it with the shared scope to the factory and closes every instance it gets.
 * tearDown cancels the scope after each test.
 */
package com.talveno.kotlin

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DittoFactoryTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * SupervisorJob stops one failing child coroutine from cancelling its siblings; tearDown
     * cancels the whole scope after each test.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @After
    fun tearDown() {
        scope.cancel()
    }

    @Test
    fun createsAnInstanceInItsPersistenceDirectoryAndCloses() {
        val directory = File(folder.root, "db")
        val config = DittoConfig("app", DittoConfig.Connect.SmallPeersOnly(), directory.absolutePath)

        val ditto = DittoFactory.create(config, scope)

        assertEquals(directory.absolutePath, ditto.absolutePersistenceDirectory)
        // The "db" subfolder does not exist before create, so the factory must make the directory
        // itself.
        assertTrue(File(ditto.absolutePersistenceDirectory).isDirectory)
        ditto.close()
    }

    @Test
    fun aDirectoryHeldByAnOpenInstanceIsLockedUntilItCloses() {
        val config = DittoConfig("app", DittoConfig.Connect.SmallPeersOnly(), File(folder.root, "db").absolutePath)
        val first = DittoFactory.create(config, scope)

        val locked = assertThrows(DittoException.StoreException::class.java) {
            // "db/." names the same directory through a different path string, so the lock must
            // hold for the directory itself and not only for the exact string the first config
            // used.
            DittoFactory.create(DittoConfig("app", DittoConfig.Connect.SmallPeersOnly(), File(folder.root, "db/.").path), scope)
        }
        assertTrue(locked.reason is DittoException.StoreExceptionReason.PersistenceDirectoryLocked)

        first.close()
        // Opening the original config again succeeds only because first.close() has released the
        // lock.
        DittoFactory.create(config, scope).close()
    }

    @Test
    fun rejectsABlankDatabaseIdAndANonHttpServerUrl() {
        val blank = assertThrows(DittoException.ValidationException::class.java) {
            // A database id made of a single space counts as blank.
            DittoFactory.create(DittoConfig(" ", DittoConfig.Connect.SmallPeersOnly(), folder.root.path), scope)
        }
        assertTrue(blank.reason is DittoException.ValidationExceptionReason.InvalidDittoConfig)

        assertThrows(DittoException.ValidationException::class.java) {
            // An ftp URL is refused, while the https URL on the next line is accepted and its
            // instance is closed at once.
            DittoFactory.create(DittoConfig("app", DittoConfig.Connect.Server("ftp://host"), folder.root.path), scope)
        }
        DittoFactory.create(DittoConfig("app", DittoConfig.Connect.Server("https://host"), folder.root.path), scope).close()
    }

    @Test
    fun defaultConfigUsesTheDefaultDatabaseAndSmallPeers() {
        val config = DittoConfig.default

        assertEquals(DittoConfig.defaultDatabaseId, config.databaseId)
        assertEquals(DittoConfig.Connect.SmallPeersOnly(), config.connect)
    }
}
