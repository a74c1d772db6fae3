// Stand-in for the internal SDK's disk usage monitor: walks the instance's persistence directory,
// now, after each store commit and every second (attachments and other files change it too).
package com.talveno.internal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onSubscription

class InternalDittoDiskUsage<E : Throwable>(private val ditto: InternalDitto<E>) {

    /** The tree of the persistence directory as it is now. */
    val item: InternalDittoDiskUsageItem
        get() = InternalDittoDiskUsageItem.of(ditto.persistenceDirectory)

    /**
     * Emits the tree now, then again after a store commit or a periodic walk whenever it differs
     * from the last one emitted. Commits are listened to before the first walk, so none is missed.
     */
    fun observe(): Flow<InternalDittoDiskUsageItem> =
        merge(
            ditto.storeCommits.onSubscription { emit(Unit) },
            flow { while (true) { delay(POLL_INTERVAL_MS); emit(Unit) } },
        )
            .map { item }
            .distinctUntilChanged()
            .onEach { InternalDittoLog.d(TAG, "Disk usage of ${it.path}: ${it.sizeInBytes} bytes") }
            .flowOn(Dispatchers.IO)

    private companion object {
        const val TAG = "Ditto.DiskUsage"

        /** How often the directory is walked again for changes made outside a store commit. */
        const val POLL_INTERVAL_MS = 1_000L
    }
}
