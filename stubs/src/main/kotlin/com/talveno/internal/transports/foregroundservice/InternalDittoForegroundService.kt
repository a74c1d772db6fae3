// Stand-in for the internal SDK's foreground service helpers: action intents, channel, foreground notification.
package com.talveno.internal.transports.foregroundservice

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build

/** Starts, runs in the foreground and stops a sync service on behalf of the facade. */
object InternalDittoForegroundService {
    private const val TAG = "DittoForegroundService"

    /** Sends [action] to [serviceClass]; "START" goes through startForegroundService on Android 8+. */
    fun sendAction(
        applicationContext: Context,
        action: String,
        serviceClass: Class<out Service>,
        logger: ForegroundServiceLogger,
    ) {
        val intent = Intent(applicationContext, serviceClass).setAction(action)
        logger.log(ForegroundServiceLogger.Level.INFO, TAG, "Sending $action to ${serviceClass.name}")
        try {
            if (action == "START" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                applicationContext.startForegroundService(intent)
            } else {
                applicationContext.startService(intent)
            }
        } catch (e: RuntimeException) {
            logger.log(ForegroundServiceLogger.Level.ERROR, TAG, "Could not send $action to ${serviceClass.name}: $e")
            throw e
        }
    }

    /** Creates (or updates) the notification channel; channels exist from Android 8 on. */
    fun createNotificationChannel(
        applicationContext: Context,
        channelId: String,
        channelName: String,
        importance: Int,
    ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        (applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .createNotificationChannel(NotificationChannel(channelId, channelName, importance))
    }

    /**
     * Runs [service] in the foreground with an ongoing notification on [channelId]. A start the
     * system refuses is logged and the service stops itself.
     */
    fun startForegroundWithNotification(
        service: Service,
        channelId: String,
        notificationId: Int,
        smallIconResId: Int,
        notificationTitle: String,
        notificationText: String,
        logger: ForegroundServiceLogger,
    ) {
        @Suppress("DEPRECATION")
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(service, channelId)
        } else {
            Notification.Builder(service)
        }
        val notification = builder
            .setContentTitle(notificationTitle)
            .setContentText(notificationText)
            // A notification needs an icon: without one configured, the platform's sync icon.
            .setSmallIcon(smallIconResId.takeIf { it != 0 } ?: android.R.drawable.stat_notify_sync)
            .setOngoing(true)
            .build()
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                service.startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE)
            } else {
                service.startForeground(notificationId, notification)
            }
            logger.log(ForegroundServiceLogger.Level.INFO, TAG, "Running in the foreground with notification $notificationId")
        } catch (e: RuntimeException) {
            logger.log(ForegroundServiceLogger.Level.ERROR, TAG, "Could not start in the foreground: $e")
            service.stopSelf()
        }
    }

    /** Leaves the foreground, removing the notification, and stops [service]. */
    fun stopForegroundService(service: Service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            service.stopForeground(true)
        }
        service.stopSelf()
    }
}
