/*
 * Bound service that turns Umeng custom messages into system notifications. A client sends a
 * Message whose obj is a UMessage to the Messenger that onBind returns. The handler runs on the
 * main looper and passes the message to show, which makes sure the channel exists and then posts
 * the notification.
 */
package com.cylavia.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import androidx.core.app.NotificationCompat
import com.cylavia.academy.R
import com.umeng.message.entity.UMessage

/**
 * Bound by AcademyApplication; shows each Umeng custom message that the application sends to it
 * as a notification.
 */
class NotificationService : Service() {

    /**
     * A message whose obj is not a UMessage is dropped with no effect.
     */
    private val messenger = Messenger(object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            (msg.obj as? UMessage)?.let { show(it) }
        }
    })

    override fun onBind(intent: Intent?): IBinder = messenger.binder

    private fun show(msg: UMessage) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26 on. Creating a channel whose id already exists leaves
        // that channel in place, so repeating this for every message does no harm.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val notification = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(msg.title ?: getString(R.string.app_name))
            .setContentText(msg.custom ?: msg.text)
            .setAutoCancel(true)
            .build()
        // Messages with the same msg_id get the same id, so a repeat replaces the earlier
        // notification. Every message without a msg_id shares id 0, so each one replaces the one
        // before.
        manager.notify(msg.msg_id?.hashCode() ?: 0, notification)
    }

    companion object {
        private const val CHANNEL = "umeng_custom"
    }
}
