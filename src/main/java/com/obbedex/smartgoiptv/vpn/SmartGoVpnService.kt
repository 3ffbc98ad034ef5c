/*
 * Runs as an Android VPN service whose shown work is keeping a foreground notification up and
 * reporting disconnection to VpnManager. On creation it first registers a low-importance
 * notification channel, then posts an ongoing notification through startForeground. That order
 * matters on Android 8.0+, where the channel must exist before a notification can use it. On
 * destruction it sets VpnManager's state to DISCONNECTED before handing off to the superclass.
 */
package com.obbedex.smartgoiptv.vpn

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.VpnService
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.obbedex.smartgoiptv.MainActivity
import com.obbedex.smartgoiptv.R

/**
 * Service de base pour gérer le VPN SmartGo
 * Ce service maintient une notification Foreground
 */
class SmartGoVpnService : VpnService() {

    companion object {
        private const val TAG = "SmartGoVpnService"
        private const val NOTIFICATION_ID = 1001
        /**
         * Shared by createNotificationChannel and the NotificationCompat builder, so both must
         * keep the same id or the notification has no channel on Android 8.0+.
         */
        private const val NOTIFICATION_CHANNEL_ID = "smartgo_vpn_channel"
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "SmartGoVpnService created")

        // Créer le canal de notification
        createNotificationChannel()

        // Démarrer le service en foreground avec notification
        startForeground(NOTIFICATION_ID, createNotification())
    }

    override fun onDestroy() {
        Log.d(TAG, "SmartGoVpnService destroyed")
        // Runs before super.onDestroy, so observers of VpnManager see DISCONNECTED whenever the
        // service is torn down, whatever state it was in.
        VpnManager.updateState(VpnState.DISCONNECTED)
        super.onDestroy()
    }

    /**
     * Créer le canal de notification pour Android 8.0+
     */
    private fun createNotificationChannel() {
        // Channels exist only from API 26; on older versions NotificationCompat ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                "SmartGo VPN",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = "SmartGo VPN service notifications"
                setShowBadge(false)
            }

            val notificationManager = getSystemService(NotificationManager::class.java)
            // If the system returns no manager, the channel is quietly not created.
            notificationManager?.createNotificationChannel(channel)
        }
    }

    /**
     * Créer la notification Foreground
     */
    private fun createNotification(): Notification {
        val intent = Intent(this, MainActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls, and a
        // mutability flag is required on API 31+.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        return NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setContentTitle("SmartGo VPN")
            .setContentText("VPN connection active")
            .setSmallIcon(R.drawable.ic_vpn_key_24)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }
}
