/*
 * Base Android Service that runs Ditto sync in the foreground, driven by START and STOP intents.
 * Subclasses supply a channel configuration and a notification configuration. onCreate creates the
 * notification channel from the first, and a START intent promotes the service to the foreground
 * with a notification built from the second on that channel. The companion sends these actions to
 * a chosen service class, and every platform call goes through the internal helper, with
 * facadeLogger for logging.
 */
package com.talveno.kotlin.transports

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import com.talveno.internal.transports.foregroundservice.InternalDittoForegroundService

/**
 * Android services handle persistent UI and peer-to-peer discovery tasks.
 * You need to extend this class to override its method and configure
 * the Ditto syncing on Android performing background data synchronization.
 *
 * Background data synchronization on Android is managed by using foreground
 * services together with a notification; see [android.app.Service].
 *
<service
android:name="com.talveno.kotlin.transports.DefaultDittoForegroundService"
android:foregroundServiceType="connectedDevices"
tools:replace="android:foregroundServiceType"
android:enabled="true"
android:exported="true">
<meta-data android:name="notificationChannelId" android:value="com.example.companyCustomChannelId"/>
<meta-data android:name="notificationChannelName" android:value="Company Technology Service Channel"/>
<meta-data android:name="notificationId" android:value="99"/>
<meta-data android:name="notificationTitle" android:value="Company Technology Service"/>
<meta-data android:name="notificationText" android:value="Syncing synergistic clusters..."/>
<meta-data android:name="smallIcon" android:resource="@drawable/xmpp"/>
</service>
 */
abstract class DittoForegroundService : Service() {

  /**
   * Intent action strings shared by the senders below and by onStartCommand; any other action is
   * ignored.
   */
  companion object {
    private const val ACTION_START = "START"
    private const val ACTION_STOP = "STOP"

    @Throws(SecurityException::class, ForegroundServiceStartNotAllowedException::class)
    internal fun sendActionStart(
      applicationContext: Context,
      serviceClass: Class<out DittoForegroundService>
    ) {
      InternalDittoForegroundService.sendAction(
        applicationContext = applicationContext,
        action = ACTION_START,
        serviceClass = serviceClass,
        logger = facadeLogger
      )
    }

    @Throws(SecurityException::class, ForegroundServiceStartNotAllowedException::class)
    internal fun sendActionStop(
      applicationContext: Context,
      serviceClass: Class<out DittoForegroundService>
    ) {
      InternalDittoForegroundService.sendAction(
        applicationContext = applicationContext,
        action = ACTION_STOP,
        serviceClass = serviceClass,
        logger = facadeLogger
      )
    }
  }

  /**
   * Value holder with hand-written equality over id, name and importance. Example hash: importance
   * 3, id hash 10 and name hash 20 give (3*31+10)*31+20 = 3213.
   */
  class ChannelConfiguration(
    val id: String,
    val name: String,
    val importance: Int,
  ) {
    override fun toString(): String {
      return "ChannelConfiguration(id='$id', name='$name', importance=$importance)"
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false

      other as ChannelConfiguration

      if (importance != other.importance) return false
      if (id != other.id) return false
      if (name != other.name) return false

      return true
    }

    override fun hashCode(): Int {
      var result = importance
      result = 31 * result + id.hashCode()
      result = 31 * result + name.hashCode()
      return result
    }
  }

  /**
   * Specify the channel configuration to create an Android notification channel with it.
   */
  abstract val channelConfiguration : ChannelConfiguration

  /**
   * Equality and hash cover all four fields, with the same 31-multiplier pattern as
   * ChannelConfiguration.
   */
  class NotificationConfiguration(
    val id: Int,
    val smallIconResId: Int,
    val title: String,
    val text: String,
  ) {
    override fun toString(): String {
      return "NotificationConfiguration(id=$id, smallIconResId=$smallIconResId, title='$title', text='$text')"
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false

      other as NotificationConfiguration

      if (id != other.id) return false
      if (smallIconResId != other.smallIconResId) return false
      if (title != other.title) return false
      if (text != other.text) return false

      return true
    }

    override fun hashCode(): Int {
      var result = id
      result = 31 * result + smallIconResId
      result = 31 * result + title.hashCode()
      result = 31 * result + text.hashCode()
      return result
    }
  }

  /**
   * Specify the notification configuration for the foreground service.
   */
  abstract val notificationConfiguration : NotificationConfiguration

  /**
   * Reads channelConfiguration right after the base onCreate, so a subclass must be able to return
   * it by then; the channel is created on every service creation.
   */
  override fun onCreate() {
    super.onCreate()

    channelConfiguration.let {
      InternalDittoForegroundService.createNotificationChannel(
        applicationContext = this,
        channelId = it.id,
        channelName = it.name,
        importance = it.importance
      )
    }
  }

  /**
   * A null intent or an unknown action falls through with no effect. The base Service result is
   * returned, so the restart policy stays the platform default.
   */
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    when(intent?.action) {
      ACTION_STOP -> stop()
      ACTION_START -> start()
    }

    return super.onStartCommand(intent, flags, startId)
  }

  /**
   * Binding is not supported; the service is driven only by started intents.
   */
  override fun onBind(intent: Intent?): IBinder? {
    return null
  }

  /**
   * The channel id comes from channelConfiguration so that the notification posts to the channel
   * created in onCreate.
   */
  private fun start()
  {
    notificationConfiguration.let {
      InternalDittoForegroundService.startForegroundWithNotification(
        service = this,
        channelId = channelConfiguration.id,
        notificationId = it.id,
        smallIconResId = it.smallIconResId,
        notificationTitle = it.title,
        notificationText = it.text,
        logger = facadeLogger
      )
    }
  }

  private fun stop()
  {
    InternalDittoForegroundService.stopForegroundService(this)
  }

}
