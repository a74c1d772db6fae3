/*
 * Robolectric tests of the SDK's Android integration. They check where the persistence directory
 * is placed, which thread delivers observer updates when no scope is given, the default foreground
 * service and its manifest overrides, and the Bluetooth and Wi-Fi permission checks. Before each
 * test, startUp runs DittoInitializer through a fresh App Startup instance, and closeAll closes
 * every instance made through open. Most tests pass ownScope; only the main-looper test uses the
 * factory's default scope.
 */
package com.talveno.kotlin

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import androidx.startup.AppInitializer
import com.talveno.kotlin.transports.DefaultDittoForegroundService
import com.talveno.kotlin.transports.DittoForegroundService
import com.talveno.kotlin.transports.DittoSyncPermissions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AndroidTest {
    /**
     * The Robolectric application for the current test; the directory and permission assertions
     * are made against its filesDir and its granted permissions.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Every instance a test opens is recorded here so that closeAll closes it, even when an
     * assertion fails partway through the test.
     */
    private val opened = mutableListOf<Ditto>()

    @Before
    fun startUp() {
        // AppInitializer is a process-wide singleton; Robolectric makes a new Application per
        // test in the same process, so drop the previous test's instance as a new process would.
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // The factory calls below take no Context, yet the directory test expects this test's
        // filesDir. The SDK must therefore receive the Application through this initializer run.
        AppInitializer.getInstance(app).initializeComponent(DittoInitializer::class.java)
    }

    @After
    fun closeAll() {
        opened.forEach { it.close() }
    }

    /**
     * When scope is null, the factory's own default scope is used; the main-looper test depends on
     * that branch.
     */
    private fun open(config: DittoConfig, scope: CoroutineScope? = null): Ditto =
        (if (scope == null) DittoFactory.create(config) else DittoFactory.create(config, scope))
            .also { opened += it }

    /**
     * A getter rather than a stored value, so each use builds a new scope. Its SupervisorJob keeps
     * one failing child from cancelling the others.
     */
    private val ownScope get() = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @Test
    fun appStartupPutsDefaultAndRelativeDirectoriesUnderFilesDir() {
        // A bare directory name becomes a folder of that name under filesDir, and that folder
        // already exists once creation returns.
        val byDefault = open(DittoConfig("android-db", DittoConfig.Connect.SmallPeersOnly()), ownScope)
        val defaultDir = File(byDefault.absolutePersistenceDirectory)
        assertEquals(File(app.filesDir, "android-db").canonicalPath, defaultDir.canonicalPath)
        assertTrue(defaultDir.isDirectory)

        // A relative third argument is also resolved under filesDir. The database name other-db
        // does not appear in the resulting path.
        val relative = open(DittoConfig("other-db", DittoConfig.Connect.SmallPeersOnly(), "nested/dir"), ownScope)
        assertEquals(File(app.filesDir, "nested/dir").canonicalPath, File(relative.absolutePersistenceDirectory).canonicalPath)
    }

    @Test
    fun defaultScopeDeliversObserverUpdatesOnMainLooper() {
        // No scope is passed, so this instance runs on the factory's default scope, which must
        // deliver callbacks on the main looper.
        val ditto = open(DittoConfig("main-db", DittoConfig.Connect.SmallPeersOnly()))
        val counts = mutableListOf<Int>()
        // Stays true only if every callback runs on the main looper; a single callback on another
        // thread makes it false for good.
        var onMain = true
        ditto.store.registerObserver("SELECT * FROM cars") { result ->
            onMain = onMain && Looper.myLooper() == Looper.getMainLooper()
            counts += result.items.size
        }
        // Callbacks made before the insert lands, for example one for the empty collection, may be
        // recorded first. The loop below therefore waits for a count of 1, not for any callback.
        runBlocking { ditto.store.execute("INSERT INTO cars DOCUMENTS (:doc)", mapOf("doc" to mapOf("_id" to "a"))) }
        val deadline = System.currentTimeMillis() + 5_000
        // Robolectric runs queued main-looper work only when the looper is idled. The loop
        // therefore drains it and sleeps in 10 ms steps until the count reaches 1 or 5 seconds
        // have passed.
        while (counts.lastOrNull() != 1 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(1, counts.last())
        assertTrue(onMain)
    }

    private fun startCommand(action: String) =
        Intent(app, DefaultDittoForegroundService::class.java).setAction(action)

    @Test
    fun foregroundServiceStartsWithDefaultsAndStops() {
        // Drives create and then onStartCommand with a START intent, as the system would do on
        // startService.
        val controller = Robolectric.buildService(DefaultDittoForegroundService::class.java, startCommand("START"))
        val service = controller.create().startCommand(0, 1).get()
        val shadow = shadowOf(service)
        val notification = shadow.lastForegroundNotification
        // With no manifest meta-data, the service falls back to its built-in notification id,
        // channel, title and text, and it creates the channel as it starts.
        assertEquals(1001, shadow.lastForegroundNotificationId)
        assertEquals("BackgroundDataSyncId", notification.channelId)
        assertEquals("Syncing", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Syncing connected devices", notification.extras.getString(Notification.EXTRA_TEXT))
        val channel = app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("BackgroundDataSyncId")
        assertEquals("Background Data Sync", channel.name)

        // A STOP action sent to the same instance must take the service out of the foreground and
        // make it stop itself.
        service.onStartCommand(startCommand("STOP"), 0, 2)
        assertTrue(shadow.isForegroundStopped)
        assertTrue(shadow.isStoppedBySelf)
    }

    @Test
    fun foregroundServiceReadsManifestMetaData() {
        val packageManager = app.packageManager
        val component = ComponentName(app, DefaultDittoForegroundService::class.java)
        val info = packageManager.getServiceInfo(component, PackageManager.GET_META_DATA)
        info.metaData = Bundle().apply {
            putString(DefaultDittoForegroundService.CHANNEL_ID, "custom-channel")
            putString(DefaultDittoForegroundService.CHANNEL_NAME, "Custom")
            putInt(DefaultDittoForegroundService.NOTIFICATION_ID, 99)
            putString(DefaultDittoForegroundService.NOTIFICATION_TITLE, "Custom title")
        }
        // The edited info reaches the service only after it is stored back in the shadow package
        // manager. That must happen before the service is built.
        shadowOf(packageManager).addOrUpdateService(info)

        val service = Robolectric.buildService(DefaultDittoForegroundService::class.java, startCommand("START"))
            .create().startCommand(0, 1).get()
        val shadow = shadowOf(service)
        assertEquals(99, shadow.lastForegroundNotificationId)
        assertEquals("custom-channel", shadow.lastForegroundNotification.channelId)
        assertEquals("Custom title", shadow.lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))
        // No text key was set, so the text keeps its default while the other three values come
        // from the meta-data.
        assertEquals("Syncing connected devices", shadow.lastForegroundNotification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("Custom", app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("custom-channel").name)
    }

    @Test
    fun sendActionStartsAndStopsTheServiceClass() {
        // Both calls only queue intents on the shadow application. They are read back in order:
        // the first started service is the START intent, the second the STOP one.
        DittoForegroundService.sendActionStart(app, DefaultDittoForegroundService::class.java)
        DittoForegroundService.sendActionStop(app, DefaultDittoForegroundService::class.java)
        val started = shadowOf(app).nextStartedService
        val stopped = shadowOf(app).nextStartedService
        assertEquals(listOf("START", "STOP"), listOf(started.action, stopped.action))
        assertEquals(DefaultDittoForegroundService::class.java.name, started.component?.className)
    }

    @Test
    fun missingPermissionsShrinkAsTheyAreGranted() {
        val permissions = DittoSyncPermissions(app)
        val required = listOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.NEARBY_WIFI_DEVICES,
        )
        // No permission has been granted yet, so every required permission is reported missing, in
        // the same order as requiredPermissions.
        assertEquals(required, permissions.requiredPermissions())
        assertEquals(required, permissions.missingPermissions().toList())

        // Granting two of them leaves the other two, still in the required order.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.NEARBY_WIFI_DEVICES)
        assertEquals(
            listOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE),
            permissions.missingPermissions().toList(),
        )
        // When an explicit list is given, only that list is checked, so a list holding just the
        // granted permission gives an empty result.
        assertEquals(0, permissions.missingPermissions(listOf(Manifest.permission.BLUETOOTH_SCAN)).size)

        // refreshPermissions checks again through the app that App Startup gave the SDK.
        val messages = mutableListOf<String>()
        // The decorator is global, so the original is restored in finally, even if open or
        // refreshPermissions throws.
        val original = DittoLog.logDecorator
        DittoLog.logDecorator = object : DittoLogDecorator {
            override fun log(logLevel: DittoLogLevel, tag: String, message: String, error: Throwable?) {
                messages += message
            }
        }
        try {
            open(DittoConfig("permissions", DittoConfig.Connect.SmallPeersOnly()), ownScope).refreshPermissions()
        } finally {
            DittoLog.logDecorator = original
        }
        // The logged line must list exactly what missingPermissions reports, joined by
        // joinToString's default comma and space.
        assertTrue(messages.contains("Permissions refreshed; missing: " + permissions.missingPermissions().joinToString()))
    }
}
