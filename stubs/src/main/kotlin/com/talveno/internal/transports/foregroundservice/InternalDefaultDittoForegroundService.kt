// Stand-in for the internal SDK's default foreground service configuration: manifest meta-data or defaults.
package com.talveno.internal.transports.foregroundservice

import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Bundle
import com.talveno.kotlin.transports.DefaultDittoForegroundService as Default

/** Reads a service's channel and notification settings from its manifest meta-data. */
object InternalDefaultDittoForegroundService {
    /** Channel importance; not configurable through meta-data. */
    private const val CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_LOW

    class ChannelConfiguration(val id: String, val name: String, val importance: Int)

    class NotificationConfiguration(val id: Int, val smallIconResId: Int, val title: String, val text: String)

    /** The manifest entry of [serviceClass], with its meta-data. */
    fun getServiceInfo(context: Context, serviceClass: Class<out Service>): ServiceInfo =
        context.packageManager.getServiceInfo(ComponentName(context, serviceClass), PackageManager.GET_META_DATA)

    fun createChannelConfiguration(serviceInfo: ServiceInfo): ChannelConfiguration {
        val data = serviceInfo.metaData ?: Bundle.EMPTY
        return ChannelConfiguration(
            id = data.getString(Default.CHANNEL_ID, Default.CHANNEL_ID_DEFAULT),
            name = data.getString(Default.CHANNEL_NAME, Default.CHANNEL_NAME_DEFAULT),
            importance = CHANNEL_IMPORTANCE,
        )
    }

    fun createNotificationConfiguration(serviceInfo: ServiceInfo): NotificationConfiguration {
        val data = serviceInfo.metaData ?: Bundle.EMPTY
        return NotificationConfiguration(
            id = data.getInt(Default.NOTIFICATION_ID, Default.NOTIFICATION_ID_DEFAULT),
            smallIconResId = data.getInt(Default.NOTIFICATION_SMALL_ICON_RES_ID, Default.NOTIFICATION_SMALL_ICON_RES_ID_DEFAULT),
            title = data.getString(Default.NOTIFICATION_TITLE, Default.NOTIFICATION_TITLE_DEFAULT),
            text = data.getString(Default.NOTIFICATION_TEXT, Default.NOTIFICATION_TEXT_DEFAULT),
        )
    }
}
