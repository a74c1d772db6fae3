/*
 * Robolectric tests that build a fresh Ditto instance for each test, in a temporary folder with
 * its own coroutine scope, and close it afterwards. They check four things: licence refusal and
 * how it keeps sync from starting, subscription registration and the JSON and CBOR forms of their
 * arguments, replacing and updating the transport config, and the device name. setUp and tearDown
 * run around every test, so no test sees another's subscriptions, config or device name.
 */
package com.talveno.kotlin

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.cbor.CBORFactory
import com.talveno.kotlin.serialization.DittoCborSerializable
import com.talveno.kotlin.serialization.toDittoCbor
import com.talveno.kotlin.transports.DittoAdvertisementPower
import com.talveno.kotlin.transports.DittoTransportConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Robolectric runner provides the Android classes the instance touches, such as
 * android.os.Build read in the device name test.
 */
@RunWith(RobolectricTestRunner::class)
class SyncAndTransportTest {
    /**
     * JUnit 4 needs a rule on a public field or getter, so the annotation is put on the Kotlin
     * property's getter.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * With a SupervisorJob, a failing child coroutine does not cancel the whole scope handed to
     * the instance.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private lateinit var ditto: Ditto

    @Before
    fun setUp() {
        // The persistence directory is the rule's fresh temporary folder, so every test starts
        // with empty storage.
        ditto = DittoFactory.create(DittoConfig("app", DittoConfig.Connect.SmallPeersOnly(), folder.root.path), scope)
    }

    @After
    fun tearDown() {
        // The instance is closed while the scope it was given is still live; the scope is
        // cancelled only afterwards.
        ditto.close()
        scope.cancel()
    }

    @Test
    fun licenceTokenIsRefusedAndSyncStaysBehindIt() {
        // Any offline token is refused with LicenseTokenVerificationFailed, and the instance stays
        // unactivated.
        val refused = assertThrows(DittoException.ActivationException::class.java) {
            ditto.setOfflineOnlyLicenseToken("any-offline-token")
        }
        assertTrue(refused.reason is DittoException.ActivationExceptionReason.LicenseTokenVerificationFailed)
        assertFalse(ditto.isActivated)

        // Starting sync on an unactivated instance throws NotActivatedError and leaves isActive
        // false; stopping a sync that never started must not throw.
        val notActivated = assertThrows(DittoException.ActivationException::class.java) { ditto.sync.start() }
        assertTrue(notActivated.reason is DittoException.ActivationExceptionReason.NotActivatedError)
        assertFalse(ditto.sync.isActive)
        ditto.sync.stop()
        assertFalse(ditto.sync.isActive)
    }

    @Test
    fun subscriptionsKeepTheirArgumentsUntilClosed() {
        // The :color placeholder is bound from the arguments given at registration.
        val query = "SELECT * FROM cars WHERE color = :color"
        val dictionary = DittoCborSerializable.Dictionary(mapOf("color".toDittoCbor() to "red".toDittoCbor()))
        // Three forms are registered: a prebuilt CBOR dictionary, a plain Kotlin map with a nested
        // list, and no arguments at all.
        val byDictionary = ditto.sync.registerSubscription(query, dictionary)
        val byMap = ditto.sync.registerSubscription(query, mapOf("color" to "blue", "limits" to listOf(1, 2)))
        val plain = ditto.sync.registerSubscription("SELECT * FROM cars")

        assertEquals(setOf(byDictionary, byMap, plain), ditto.sync.subscriptions)
        assertEquals(dictionary, byDictionary.queryArguments)
        // The plain map has been converted, so the dictionary's "color" entry reads back as the
        // string "blue".
        assertEquals("blue", byMap.queryArguments!!["color"].string)
        val expected = mapOf("color" to "blue", "limits" to listOf(1, 2))
        // Both encodings decode to the original map; Jackson reads small integers as Int, so
        // listOf(1, 2) compares equal.
        assertEquals(expected, ObjectMapper().readValue(byMap.queryArgumentsJsonString, Map::class.java))
        assertEquals(expected, ObjectMapper(CBORFactory()).readValue(byMap.queryArgumentsCborData, Map::class.java))
        // A subscription without arguments has null for both the dictionary and the CBOR bytes.
        assertNull(plain.queryArguments)
        assertNull(plain.queryArgumentsCborData)

        // Closing one subscription removes it from sync.subscriptions and leaves the others
        // registered.
        byDictionary.close()
        assertTrue(byDictionary.isClosed)
        assertEquals(setOf(byMap, plain), ditto.sync.subscriptions)

        // Closing the instance closes every remaining subscription; tearDown then calls close a
        // second time, so close must tolerate being called again.
        ditto.close()
        assertTrue(byMap.isClosed && plain.isClosed)
    }

    @Test
    fun subscriptionToAQueryThatIsNotASelectFails() {
        // A DELETE query is refused with QueryNotSupported and a misspelled SELECT with
        // QueryInvalid; neither failed registration is listed in subscriptions.
        val failure = assertThrows(DittoException.StoreException::class.java) {
            ditto.sync.registerSubscription("DELETE FROM cars WHERE _id = :id", mapOf("id" to "a"))
        }
        assertTrue(failure.reason is DittoException.StoreExceptionReason.QueryNotSupported)
        val malformed = assertThrows(DittoException.StoreException::class.java) {
            ditto.sync.registerSubscription("SELECT * FORM cars")
        }
        assertTrue(malformed.reason is DittoException.StoreExceptionReason.QueryInvalid)
        assertTrue(ditto.sync.subscriptions.isEmpty())
    }

    @Test
    fun transportConfigIsReplacedAndUpdatedInPlace() {
        // The builder is seeded from the current config, and the assignment replaces the whole
        // config.
        ditto.transportConfig = DittoTransportConfig.Builder(ditto.transportConfig).apply {
            peerToPeer { lan { enabled = false } }
            global { syncGroup = 7u }
        }.build()

        // The checks below keep both the earlier replacement (LAN off, sync group 7) and these
        // edits, so the update's builder must start from the current config and not from defaults.
        ditto.updateTransportConfig {
            peerToPeer { bluetoothLe { advertisementPower = DittoAdvertisementPower.High } }
            connect { websocketUrls = setOf("wss://sync.example.com") }
            listen { tcp { enabled = true; port = 4041 } }
        }

        val config = ditto.transportConfig
        assertFalse(config.peerToPeer.lan.enabled)
        assertEquals(7u, config.global.syncGroup)
        assertEquals(DittoAdvertisementPower.High, config.peerToPeer.bluetoothLe.advertisementPower)
        assertEquals(setOf("wss://sync.example.com"), config.connect.websocketUrls)
        assertTrue(config.listen.tcp.enabled)
        assertEquals(4041, config.listen.tcp.port)
    }

    @Test
    fun builderFromAConfigKeepsWhatItIsNotToldToChange() {
        val config = ditto.transportConfig
        // A builder given no edits builds a config equal to its source.
        assertEquals(config, DittoTransportConfig.Builder(config).build())

        // Flipping wifiAware from its current value makes the test hold whatever the default is.
        val changed = DittoTransportConfig.Builder(config).apply { peerToPeer { wifiAware { enabled = !enabled } } }.build()
        assertNotEquals(config, changed)
        // Only the Wi-Fi Aware setting may differ; every other section must be equal.
        assertEquals(config.peerToPeer.lan, changed.peerToPeer.lan)
        assertEquals(config.peerToPeer.multicast, changed.peerToPeer.multicast)
        assertEquals(config.listen, changed.listen)
        assertEquals(config.connect, changed.connect)
        assertEquals(config.global, changed.global)
        // Building a changed config does not touch the instance's config until it is assigned.
        assertEquals(config, ditto.transportConfig)
    }

    @Test
    fun deviceNameStartsAsTheModelAndCanBeChanged() {
        // The name starts as Build.MODEL, which Robolectric gives a fixed value.
        assertEquals(android.os.Build.MODEL, ditto.deviceName)
        ditto.deviceName = "Kitchen tablet"
        assertEquals("Kitchen tablet", ditto.deviceName)
    }
}
