/*
 * Exercises live queries and transactions on a store that setUp opens fresh in a temporary folder
 * for each test. Observer callbacks push results into unlimited Channels, and next() reads them
 * with a five-second timeout so a missing update fails the test instead of hanging it. The tests
 * cover the first result and each later change, diffs given as indexes, and flows from observe and
 * collect that end when cancelled. They also cover how commit, rollback, a throwing block and a
 * read-only transaction affect the store and its observers. tearDown closes the instance before
 * cancelling the scope.
 */
package com.talveno.kotlin

import java.io.File
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveQueryTransactionTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private lateinit var ditto: Ditto

    @Before
    fun setUp() {
        ditto = DittoFactory.create(DittoConfig("app", DittoConfig.Connect.SmallPeersOnly(), File(folder.root, "db").absolutePath), scope)
    }

    @After
    fun tearDown() {
        ditto.close()
        scope.cancel()
    }

    /**
     * ON ID CONFLICT DO UPDATE lets the same id be written again with a new rank, as put("c", 0)
     * does in the diff test.
     */
    private suspend fun put(id: String, rank: Int) =
        ditto.store.execute("INSERT INTO c DOCUMENTS (:d) ON ID CONFLICT DO UPDATE", mapOf("d" to mapOf("_id" to id, "rank" to rank)))

    /**
     * Reads each item's _id in result order, then closes the result.
     */
    private fun ids(result: DittoQueryResult) = result.items.map { it.value["_id"].string }.also { result.close() }

    /**
     * If nothing arrives within 5000 ms, withTimeout throws and the test fails.
     */
    private suspend fun <T> Channel<T>.next() = withTimeout(5000) { receive() }

    @Test
    fun observerSeesTheFirstResultAndEachChangeUntilClosed() = runBlocking {
        put("a", 1)
        val updates = Channel<List<String>>(Channel.UNLIMITED)
        // The callback calls the suspending send, so the registered callback may suspend; the
        // query arguments are also exposed as JSON on the observer, checked next.
        val observer = ditto.store.registerObserver("SELECT * FROM c WHERE rank < :max ORDER BY rank", mapOf("max" to 10)) { updates.send(ids(it)) }
        assertEquals("""{"max":10}""", ditto.store.observers.single().queryArgumentsJsonString)

        assertEquals(listOf("a"), updates.next())
        put("b", 0)
        assertEquals(listOf("b", "a"), updates.next())
        // A rank of 20 is not below max 10, so b drops out of the result.
        ditto.store.execute("UPDATE c SET rank = 20 WHERE _id = 'b'")
        assertEquals(listOf("a"), updates.next())
        // This write to another collection must not produce an update: the next value read has to
        // be the empty list caused by the delete.
        ditto.store.execute("INSERT INTO other DOCUMENTS (:d)", mapOf("d" to mapOf("x" to 1)))
        ditto.store.execute("DELETE FROM c WHERE _id = 'a'")
        assertEquals(emptyList<String>(), updates.next())

        observer.close()
        assertTrue(ditto.store.observers.isEmpty())
        put("c", 1)
        // Waits 200 ms after the put, then confirms the closed observer sent nothing more.
        delay(200)
        assertTrue(updates.tryReceive().isFailure)
    }

    @Test
    fun diffsDescribeInsertionsUpdatesMovesAndDeletions() = runBlocking {
        put("a", 1)
        put("b", 2)
        val diffs = Channel<String>(Channel.UNLIMITED)
        ditto.store.registerObserver("SELECT * FROM c ORDER BY rank") { result, d ->
            result.close()
            diffs.send("+${d.insertions} -${d.deletions} ~${d.updates} ${d.moves.map { it.from to it.to }}")
        }

        // Diff example: the first result [a(1), b(2)] reports both documents as insertions at
        // indexes 0 and 1.
        assertEquals("+[0, 1] -[] ~[] []", diffs.next())
        put("c", 3)
        // c with rank 3 sorts last, so it is inserted at index 2.
        assertEquals("+[2] -[] ~[] []", diffs.next())
        put("c", 0)
        // c's new rank 0 moves it from index 2 to 0; updates list the new index, and moves are
        // printed as (from, to).
        assertEquals("+[] -[] ~[0] [(2, 0)]", diffs.next())
        ditto.store.execute("DELETE FROM c WHERE _id = 'a'")
        // The previous result was [c, a, b], so deleting a reports index 1.
        assertEquals("+[] -[1] ~[] []", diffs.next())
    }

    @Test
    fun observeFlowsEmitTransformsAndCollectStopsWhenCancelled() = runBlocking {
        // observe maps each result to its item count; take(2) completes after the initial empty
        // result and the one that follows the insert.
        val sizes = async { ditto.store.observe("SELECT * FROM c") { it.items.size }.take(2).toList() }
        val collected = Channel<List<String>>(Channel.UNLIMITED)
        val collector = launch(Dispatchers.Default) { ditto.store.collect("SELECT * FROM c") { collected.send(ids(it)) } }
        assertEquals(emptyList<String>(), collected.next())
        // The insert has to wait until both observers are registered; otherwise the observe flow
        // could start with [a] and never see the empty result it expects.
        while (ditto.store.observers.size < 2) delay(10)

        put("a", 1)
        // The counts are 0 for the empty store, then 1 after the insert.
        assertEquals(listOf(0, 1), withTimeout(5000) { sizes.await() })
        assertEquals(listOf("a"), collected.next())
        // Cancelling collect removes its observer, and the observe flow already completed after
        // take(2), so no observers remain.
        collector.cancelAndJoin()
        assertTrue(ditto.store.observers.isEmpty())
    }

    @Test
    fun committedTransactionIsOneUpdateWhileRollbackThrowAndReadOnlyLeaveTheStore() = runBlocking {
        put("a", 1)
        val updates = Channel<List<String>>(Channel.UNLIMITED)
        ditto.store.registerObserver("SELECT * FROM c ORDER BY rank") { updates.send(ids(it)) }
        assertEquals(listOf("a"), updates.next())

        // The block returns a Result; Commit carries a value, here the two documents visible
        // inside the transaction after its own writes.
        val committed = ditto.store.transaction(hint = "two") { tx ->
            assertEquals("two" to false, tx.info.hint to tx.info.isReadOnly)
            tx.execute("INSERT INTO c DOCUMENTS (:d)", mapOf("d" to mapOf("_id" to "b", "rank" to 2)))
            tx.execute("UPDATE c SET rank = 3 WHERE _id = 'a'", null)
            DittoTransaction.Result.Commit(tx.executeRaw("SELECT * FROM c", null).let { ids(it).size })
        }
        assertEquals(DittoTransaction.Result.Commit(2), committed)
        // The observer gets the committed transaction as one update holding both changes: b with
        // rank 2 and a with rank 3 give [b, a].
        assertEquals(listOf("b", "a"), updates.next())

        // Returning Rollback discards the delete made inside the block.
        val rolledBack = ditto.store.transaction { tx -> tx.execute("DELETE FROM c WHERE rank > 0", null); DittoTransaction.Result.Rollback }
        assertEquals(DittoTransaction.Result.Rollback, rolledBack)
        val thrown = runCatching {
            // The block's exception propagates out of transaction unchanged, and the final query
            // shows its delete was not kept.
            ditto.store.transaction<Unit> { tx -> tx.execute("DELETE FROM c WHERE rank > 0", null); error("boom") }
        }
        assertTrue(thrown.exceptionOrNull() is IllegalStateException)
        val readOnly = ditto.store.transaction(isReadOnly = true) { tx ->
            assertEquals(listOf("b", "a"), ids(tx.executeRaw("SELECT * FROM c ORDER BY rank")))
            // A write inside a read-only transaction fails with the TransactionReadOnly reason.
            val refused = runCatching { tx.execute("DELETE FROM c WHERE rank > 0") }.exceptionOrNull() as DittoException.StoreException
            assertTrue(tx.info.isReadOnly && refused.reason is DittoException.StoreExceptionReason.TransactionReadOnly)
            DittoTransaction.Result.Commit()
        }
        assertEquals(DittoTransaction.Result.Commit(), readOnly)
        // The rolled-back, thrown and read-only transactions send no update, and the store still
        // holds [b, a].
        delay(200)
        assertTrue(updates.tryReceive().isFailure)
        assertEquals(listOf("b", "a"), ditto.store.executeRaw("SELECT * FROM c ORDER BY rank").let(::ids))
    }
}
