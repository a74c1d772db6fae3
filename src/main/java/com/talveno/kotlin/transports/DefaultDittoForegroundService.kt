/*
 * Builds the notification channel and notification settings for a foreground service from the
 * metadata of its own manifest service entry. onCreate looks up the entry for the runtime class,
 * converts the internal settings into the public configuration types and stores them. Only then
 * does it run the base onCreate, which reads channelConfiguration.
 */
package com.talveno.kotlin.transports

import com.talveno.internal.transports.foregroundservice.InternalDefaultDittoForegroundService

/**
 * An implementation of [DittoForegroundService] that reads configuration as metadata values
 * from AndroidManifest.
 */
open class DefaultDittoForegroundService: DittoForegroundService() {

  /**
   * These key names match the android:name values of the meta-data elements under the service
   * entry, for example notificationId.
   */
  companion object {
    const val CHANNEL_ID = "notificationChannelId"
    const val CHANNEL_NAME = "notificationChannelName"
    const val NOTIFICATION_ID = "notificationId"
    const val NOTIFICATION_TITLE = "notificationTitle"
    const val NOTIFICATION_TEXT = "notificationText"
    const val NOTIFICATION_SMALL_ICON_RES_ID = "smallIcon"

    /**
     * Fallback values, internal to the module and not part of the public API.
     */
    internal const val CHANNEL_ID_DEFAULT = "BackgroundDataSyncId"
    internal const val CHANNEL_NAME_DEFAULT = "Background Data Sync"
    internal const val NOTIFICATION_ID_DEFAULT = 1001
    internal const val NOTIFICATION_TITLE_DEFAULT = "Syncing"
    internal const val NOTIFICATION_TEXT_DEFAULT = "Syncing connected devices"
    internal const val NOTIFICATION_SMALL_ICON_RES_ID_DEFAULT = 0
  }

  /**
   * Set once in onCreate; reading either property before that throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var storedChannelConfiguration : ChannelConfiguration
  private lateinit var storedNotificationConfiguration : NotificationConfiguration

  override fun onCreate() {
    val config =
      InternalDefaultDittoForegroundService.getServiceInfo(applicationContext, this::class.java)
    val internalChannelConfig = InternalDefaultDittoForegroundService.createChannelConfiguration(config)
    val internalNotificationConfig = InternalDefaultDittoForegroundService.createNotificationConfiguration(config)

    this.storedChannelConfiguration =
      ChannelConfiguration(internalChannelConfig.id, internalChannelConfig.name, internalChannelConfig.importance)
    this.storedNotificationConfiguration =
      NotificationConfiguration(internalNotificationConfig.id, internalNotificationConfig.smallIconResId, internalNotificationConfig.title, internalNotificationConfig.text)

    // Must come after both assignments, because the base onCreate reads channelConfiguration to
    // create the channel and would otherwise hit the unset lateinit field.
    super.onCreate()
  }

  override val channelConfiguration: ChannelConfiguration
    get() = storedChannelConfiguration

  override val notificationConfiguration: NotificationConfiguration
    get() = storedNotificationConfiguration
}
