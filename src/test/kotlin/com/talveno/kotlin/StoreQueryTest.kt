/*
 * Tests DQL queries through store.execute and executeRaw. Documents are inserted with three
 * argument forms: a pre-encoded CBOR map, a plain Kotlin map and a @Serializable object. The tests
 * cover selecting with WHERE, ORDER BY and LIMIT, an item's JSON and materialize counting, and
 * update and delete reporting mutated ids and rising commit ids. They also check that data
 * survives reopening the directory and that each failure carries its own reason. Each executeRaw
 * result is closed after reading, and its items are no longer readable once closed.
 */
package com.talveno.kotlin

import com.talveno.kotlin.DittoException.StoreExceptionReason
import com.talveno.kotlin.serialization.toDittoCbor
import java.io.File
import kotlinx.coroutines.*
import kotlinx.serialization.Serializable
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@Serializable
data class Person(val _id: String, val name: String, val age: Int)

/**
 * The property name doc matches the :doc placeholder in the insert query.
 */
@Serializable
data class PersonArgs(val doc: Person)

@RunWith(RobolectricTestRunner::class)
class StoreQueryTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private lateinit var ditto: Ditto

    @Before
    fun setUp() {
        ditto = open()
    }

    @After
    fun tearDown() {
        ditto.close()
        scope.cancel()
    }

    /**
     * Uses the same path on every call, so reopening after close sees the same data.
     */
    private fun open() = DittoFactory.create(DittoConfig("app", DittoConfig.Connect.SmallPeersOnly(), File(folder.root, "db").absolutePath), scope)

    /**
     * Reads the name of each item in result order, then closes the result.
     */
    private suspend fun names(query: String, arguments: Map<String, Any?>? = null): List<String> =
        ditto.store.executeRaw(query, arguments).let { result -> result.items.map { it.value["name"].string }.also { result.close() } }

    private suspend fun insertPeople() {
        // Each value is encoded to CBOR first, then the map, and the argument map is encoded again
        // before execute.
        val ann = mapOf("_id" to "ann".toDittoCbor(), "name" to "Ann".toDittoCbor(), "age" to 31.toDittoCbor()).toDittoCbor()
        ditto.store.execute("INSERT INTO people DOCUMENTS (:doc)", mapOf("doc" to ann).toDittoCbor())
        // Covers a nested map, a list, a byte array and a null value in one document.
        val bob = mapOf("_id" to "bob", "name" to "Bob", "age" to 25, "address" to mapOf("city" to "Oslo"), "tags" to listOf("a"), "photo" to byteArrayOf(1, 2), "nick" to null)
        ditto.store.execute("INSERT INTO people DOCUMENTS (:doc)", mapOf("doc" to bob))
        ditto.store.execute("INSERT INTO people DOCUMENTS (:doc)", PersonArgs(Person("cy", "Cy", 40)))
    }

    /**
     * Runs the block and returns the reason of the StoreException it throws; a block that succeeds
     * or throws another type fails the cast and so fails the test.
     */
    private suspend fun storeError(block: suspend () -> Unit) = (runCatching { block() }.exceptionOrNull() as DittoException.StoreException).reason

    @Test
    fun insertsWithEachArgumentFormAndSelectsWithWhereOrderByAndLimit() = runBlocking<Unit> {
        insertPeople()

        // age > 25 leaves Ann (31) and Cy (40); descending order gives Cy then Ann, and LIMIT 2
        // keeps both.
        assertEquals(listOf("Cy", "Ann"), names("SELECT * FROM people WHERE age > :min ORDER BY age DESC LIMIT 2", mapOf("min" to 25)))

        val result = ditto.store.executeRaw("SELECT * FROM people WHERE _id = :id", mapOf("id" to "bob"))
        val item = result.items.single()
        // The byte array {1, 2} is written in JSON as the base64 text "AQI=", and the null field
        // is kept.
        assertEquals("""{"_id":"bob","name":"Bob","age":25,"address":{"city":"Oslo"},"tags":["a"],"photo":"AQI=","nick":null}""", item.jsonString())
        // materialize: null at first, then the value; counted down by dematerialize
        assertNull(item.materialize())
        assertEquals(item.value, item.materialize())
        item.dematerialize()
        // After two materialize calls, one dematerialize leaves the item materialized and a second
        // clears it.
        assertTrue(item.isMaterialized)
        item.dematerialize()
        assertFalse(item.isMaterialized)
        result.close()
        // Once the result is closed, reading an item's data throws StoreException.
        assertThrows(DittoException.StoreException::class.java) { item.cborData() }
    }

    @Test
    fun updateAndDeleteReportTheirDocumentsAndCommits() = runBlocking {
        insertPeople()

        // age < 35 matches Ann (31) and Bob (25); Ann had no address, yet the next query finds her
        // with city Rome.
        val update = ditto.store.executeRaw("UPDATE people SET age = :age, address.city = 'Rome' WHERE age < 35", mapOf("age" to 50))
        assertEquals(setOf("ann".toDittoCbor(), "bob".toDittoCbor()), update.mutatedDocumentIds())
        assertEquals(listOf("Ann", "Bob"), names("SELECT * FROM people WHERE age = 50 AND address.city = 'Rome'"))

        val delete = ditto.store.executeRaw("DELETE FROM people WHERE name != 'Cy'")
        assertEquals(setOf("ann".toDittoCbor(), "bob".toDittoCbor()), delete.mutatedDocumentIds())
        // Commit ids grow with each write.
        assertTrue(delete.commitId!! > update.commitId!!)
        assertEquals(listOf("Cy"), names("SELECT * FROM people"))
    }

    @Test
    fun documentsAndCommitsSurviveReopeningTheDirectory() = runBlocking {
        insertPeople()
        val before = ditto.store.executeRaw("DELETE FROM people WHERE _id = 'cy'").commitId!!
        ditto.close()
        ditto = open()
        assertEquals(listOf("Ann", "Bob"), names("SELECT * FROM people ORDER BY name ASC"))
        // The first write after reopening gets the commit id one above the last one before
        // closing; the document without an _id is still accepted.
        assertEquals(before + 1u, ditto.store.executeRaw("INSERT INTO people DOCUMENTS (:d)", mapOf("d" to mapOf("name" to "Di"))).commitId)
    }

    @Test
    fun eachFailureReachesTheCallerWithItsReason() = runBlocking {
        insertPeople()

        // The FORM typo gives QueryInvalid, EVICT gives QueryNotSupported, and the unbound
        // :missing parameter gives QueryArgumentsInvalid, which is compared by equality.
        assertTrue(storeError { ditto.store.execute("SELECT * FORM people") } is StoreExceptionReason.QueryInvalid)
        assertTrue(storeError { ditto.store.execute("EVICT FROM people WHERE age > 1") } is StoreExceptionReason.QueryNotSupported)
        assertEquals(StoreExceptionReason.QueryArgumentsInvalid, storeError { ditto.store.execute("SELECT * FROM people WHERE age = :missing") })
        val duplicate = mapOf("doc" to mapOf("_id" to "ann", "name" to "Again"))
        // A plain INSERT of an existing _id fails with QueryError, while the upsert on the next
        // line replaces the name.
        assertTrue(storeError { ditto.store.execute("INSERT INTO people DOCUMENTS (:doc)", duplicate) } is StoreExceptionReason.QueryError)
        ditto.store.execute("INSERT INTO people DOCUMENTS (:doc) ON ID CONFLICT DO UPDATE", duplicate)
        assertEquals(listOf("Again"), names("SELECT * FROM people WHERE _id = 'ann'"))

        val unencodable = mapOf("doc" to mapOf("_id" to "x", "bad" to Any()))
        // A plain Any cannot be encoded, so the call fails with IllegalArgumentException instead
        // of a StoreException.
        assertTrue(runCatching { ditto.store.execute("INSERT INTO people DOCUMENTS (:doc)", unencodable) }.exceptionOrNull() is IllegalArgumentException)
    }
}
