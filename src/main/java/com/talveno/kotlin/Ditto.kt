package com.talveno.kotlin

import com.talveno.internal.InternalDitto
import com.talveno.internal.InternalDittoTransportConditionChangedCallback
import com.talveno.internal.util.InternalCallbackSharedFlowProperty
import com.talveno.internal.util.map
import com.talveno.kotlin.transports.DittoTransportConfig
import com.talveno.kotlin.transports.toFacade
import com.talveno.kotlin.transports.toInternal
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow

/**
 * A Ditto instance is the [DittoResource] which facilitates the interaction with this local
 * instance.
 *
 * It acts as an access point to main components, such as the [DittoStore], [DittoSync],
 * [DittoAuthenticator], etc.
 *
 * The instance should be [closed][DittoResource.close] when it is no longer needed.
 */
public class Ditto
/**
 * Components below are wrapped lazily on first access, so each getter returns the same wrapper
 * object every time after that.
 */
internal constructor(private val implementation: InternalDitto<DittoException>) : DittoResource {
  /** A coroutine scope associated with this [Ditto] instance; cancelled on [close]. */
  private val coroutineScope = implementation.coroutineScope

  /** Configure the data type replication over Peer-to-Peer connections. */
  public var transportConfig: DittoTransportConfig by
      implementation::transportConfig.map(
          { it.toFacade() },
          { it.toInternal() },
      )

  /**
   * Updates the [Ditto.transportConfig] to change the data types that are replicated via
   * peer-to-peer.
   */
  public fun updateTransportConfig(configure: DittoTransportConfig.Builder.() -> Unit) {
    // The caller's block runs on a facade conversion of the config that the implementation passes
    // in.
    implementation.updateTransportConfig { config -> configure(config.toFacade()) }
  }

  /** A flow of [DittoTransportConditionEvent]'s */
  public val transportCondition: Flow<DittoTransportConditionEvent> by
      InternalCallbackSharedFlowProperty(coroutineScope, implementation::callback) { tryEmit ->
        InternalDittoTransportConditionChangedCallback { condition, source ->
          tryEmit(DittoTransportConditionEvent(condition.toFacade(), source.toFacade()))
        }
      }

  /** Presence information for this [Ditto] instance. */
  public val presence: DittoPresence by lazy { implementation.presence.toFacade() }

  /** An Authenticator for handling identities for this [Ditto] instance. */
  public val auth: DittoAuthenticator? by lazy { implementation.auth?.toFacade() }

  /** Contains a method to detect disk usage of the active Ditto data folder */
  public val diskUsage: DittoDiskUsage by lazy { implementation.diskUsage.toFacade() }

  /** Object which allows retrieving peer information. */
  public val smallPeerInfo: DittoSmallPeerInfo by lazy { implementation.smallPeerInfo.toFacade() }

  /**
   * Operate on the state of the [Ditto] instance.
   *
   * @return [DittoStore]
   */
  public val store: DittoStore by lazy { implementation.store.toFacade() }

  // Wrapped once on first access, like the other lazy components.
  public val sync: DittoSync by lazy { implementation.sync.toFacade() }

  // Callers must opt in to PreviewDataStreams. The endpoint is wrapped once, on first access.
  @PreviewDataStreams
  public val dataStreams: DittoDataStreamsEndpoint by lazy {
    implementation.datastreamsEndpoint.toFacade()
  }

  /** An absolute path to the data persistence directory used by this Ditto instance. */
  public val absolutePersistenceDirectory: String
    get() = implementation.absolutePersistenceDirectory

  /** The name of this device. */
  public var deviceName: String
    get() = implementation.deviceName
    set(value) {
      // Written straight through to the implementation. No copy is kept here, so the getter always
      // reads the implementation's current value.
      implementation.deviceName = value
    }

  /** Whether this ditto instance is activated. */
  public val isActivated: Boolean
    get() = implementation.activated

  /** Refresh this peer's permissions. */
  public fun refreshPermissions() {
    return implementation.refreshPermissions()
  }

  /**
   * Activate this peer using an OfflineOnlyLicense token
   *
   * @param licenseToken `OfflineOnlyLicense` token.
   */
  public fun setOfflineOnlyLicenseToken(licenseToken: String) {
    return implementation.setOfflineOnlyLicenseToken(licenseToken)
  }

  override fun close() {
    // Cancelling first stops work running in this scope, such as the shared flow behind
    // transportCondition, before the underlying instance is closed.
    coroutineScope.cancel()
    implementation.close()
  }

  public companion object {
    /** This Ditto library's version. */
    public const val VERSION: String = "5.2.0-dev-sdks-4505.20260717.7"
  }
}
