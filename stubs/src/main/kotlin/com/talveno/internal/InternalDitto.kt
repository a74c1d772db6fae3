// Stand-in for the internal SDK's instance: holds the config, the persistence directory and the
// components, each made on first use, and refuses every offline licence token as a licence server
// would that holds no key for this stand-in.
package com.talveno.internal

import android.os.Build
import com.talveno.internal.android.InternalDittoInitializer
import com.talveno.internal.error.InternalDittoErrorFactory
import com.talveno.internal.error.InternalDittoErrorReason
import com.talveno.internal.transports.DittoSyncPermissions
import com.talveno.internal.transports.InternalDittoTransportConfig
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class InternalDitto<E : Throwable> internal constructor(
    val config: InternalDittoConfig,
    val persistenceDirectory: File,
    val errorFactory: InternalDittoErrorFactory<E>,
    val coroutineScope: CoroutineScope,
) {
    val absolutePersistenceDirectory: String = persistenceDirectory.absolutePath

    private val mutableDeviceName = MutableStateFlow(Build.MODEL ?: "unknown")
    val deviceNameFlow: StateFlow<String> = mutableDeviceName.asStateFlow()
    var deviceName: String
        get() = mutableDeviceName.value
        set(value) {
            mutableDeviceName.value = value
        }

    /** Stays false: no licence token is ever accepted. */
    var activated: Boolean = false
        private set

    private val mutableStoreCommits = MutableSharedFlow<Unit>(extraBufferCapacity = 64)
    val storeCommits: SharedFlow<Unit> = mutableStoreCommits.asSharedFlow()

    fun notifyStoreCommit() {
        mutableStoreCommits.tryEmit(Unit)
    }

    private val closeActions = mutableListOf<() -> Unit>()

    var isClosed: Boolean = false
        private set

    fun onClose(action: () -> Unit) {
        synchronized(closeActions) { closeActions += action }
    }

    val store: InternalDittoStore<E> by lazy { InternalDittoStore(this) }
    val sync: InternalDittoSync<E> by lazy { InternalDittoSync(this) }
    val presence: InternalDittoPresence<E> by lazy { InternalDittoPresence(this) }
    val auth: InternalDittoAuthenticator<E>? by lazy {
        if (config.connect is InternalDittoConfig.Connect.Server) InternalDittoAuthenticator(this) else null
    }
    val diskUsage: InternalDittoDiskUsage<E> by lazy { InternalDittoDiskUsage(this) }
    val smallPeerInfo: InternalDittoSmallPeerInfo<E> by lazy { InternalDittoSmallPeerInfo(this) }
    val datastreamsEndpoint: InternalDittoDataStreamsEndpoint<E> by lazy { InternalDittoDataStreamsEndpoint(this) }

    var transportConfig: InternalDittoTransportConfig = InternalDittoTransportConfig()

    /** Set by the facade's transportCondition flow; no transport exists here to call it. */
    var callback: InternalDittoTransportConditionChangedCallback? = null

    fun updateTransportConfig(block: (InternalDittoTransportConfig.Builder) -> Unit) {
        val builder = InternalDittoTransportConfig.Builder(transportConfig)
        block(builder)
        transportConfig = builder.build()
    }

    fun setOfflineOnlyLicenseToken(licenseToken: String) {
        InternalDittoLog.w(TAG, "Offline licence token refused (${licenseToken.length} characters)")
        throw errorFactory.createError(
            InternalDittoErrorReason.ActivationErrorReason.LicenseTokenVerificationFailed(
                "The licence token could not be verified",
            ),
        )
    }

    /** Checks again which runtime permissions sync needs and lacks, and logs them. */
    fun refreshPermissions() {
        val permissions = DittoSyncPermissions(InternalDittoInitializer.applicationContext)
        val missing = permissions.missingPermissions(permissions.requiredPermissions())
        InternalDittoLog.i(TAG, "Permissions refreshed; missing: ${missing.joinToString().ifEmpty { "none" }}")
    }

    fun close() {
        if (isClosed) return
        isClosed = true
        val actions = synchronized(closeActions) { closeActions.toList().also { closeActions.clear() } }
        actions.asReversed().forEach { it() }
        InternalDittoLog.i(TAG, "Closed $absolutePersistenceDirectory")
    }

    private companion object {
        const val TAG = "Ditto"
    }
}
