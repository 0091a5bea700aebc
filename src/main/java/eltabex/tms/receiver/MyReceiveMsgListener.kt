/*
 * Listens for incoming RongIM messages. Every message triggers an app-wide broadcast. A message
 * that carries sender userInfo becomes a system notification unless the app reports an open chat
 * with that same user. Tapping the notification fires a broadcast to NotificationClickReceiver
 * with the sender's userInfo in its extras. showNotification uses a notification channel on
 * Android O and later.
 */
package eltabex.tms.receiver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat

import eltabex.tms.R
import eltabex.tms.application.MyApplication
import eltabex.tms.common.CommonUtils

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

class MyReceiveMsgListener : RongIMClient.OnReceiveMessageListener {
    /**
     * The same ID is used to create the channel and to build the notification, so both must stay
     * equal.
     */
    private val YOUR_CHANNEL_ID = "1"
    private val YOUR_CHANNEL_NAME = "tms"

    override fun onReceived(message: Message, left: Int): Boolean {
        // This is sent before any filtering, so receivers hear about messages with or without
        // userInfo.
        val intent = Intent("eltabex.tms.rongYun.newMsg")
        MyApplication.mApplication.sendBroadcast(intent)

        if (message.content.userInfo != null) {
            val intent2 = Intent(MyApplication.mApplication, NotificationClickReceiver::class.java)
            val bundle = Bundle()
            bundle.putParcelable("userInfo", message.content.userInfo)
            intent2.putExtras(bundle)
            // Request code 0 with FLAG_CANCEL_CURRENT replaces the previous PendingIntent, so a
            // tap carries the latest sender's userInfo.
            val contentIntent = PendingIntent.getBroadcast(MyApplication.mApplication, 0, intent2, PendingIntent.FLAG_CANCEL_CURRENT)
            // Any object name other than the five below leaves this empty, and showNotification
            // then shows its default text.
            var contentStr = ""
            // Text messages show their own content, and the other known types show a fixed
            // bracketed label.
            if (message.objectName == "RC:TxtMsg") {
                contentStr = (message.content as TextMessage).content
            } else if (message.objectName == "RC:ImgMsg") {
                contentStr = "[图片]"
            } else if (message.objectName == "RC:LBSMsg") {
                contentStr = "[位置]"
            } else if (message.objectName == "RC:FileMsg") {
                contentStr = "[文件]"
            } else if (message.objectName == "RC:VcMsg") {
                contentStr = "[语音]"
            }
            // No notification while the conversation with this sender is open
            if (MyApplication.mApplication.isChatting() && MyApplication.mApplication.getChattingUserId() == message.content.userInfo.userId && message.content.userInfo != null) {
                // Returns true even though no notification is shown.
                return true
            }
            // The first string is the ticker, and the sender's name becomes the notification
            // title.
            showNotification("您有一条新消息", MyApplication.mApplication, message.content.userInfo.name, contentStr, contentIntent)
            return true
        }
        // False is returned only when the message has no userInfo.
        return false
    }

    private fun showNotification(animTitle: String, context: Context, title: String, content: String, pendingIntent: PendingIntent) {
        var builder: NotificationCompat.Builder = NotificationCompat.Builder(MyApplication.getInstance().applicationContext)
        // On API 26 and later the builder is rebuilt with the channel ID, after the channel is
        // created. Creating a channel that already exists is allowed, so this can repeat on every
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(manager)
            builder = NotificationCompat.Builder(MyApplication.getInstance().applicationContext, YOUR_CHANNEL_ID)
        }
        // With auto-cancel off, tapping the notification does not dismiss it.
        builder.setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setTicker(animTitle)
                .setSmallIcon(R.mipmap.app_logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.app_logo))
                .setContentTitle(title)
                .setContentText(if (CommonUtils.isEmpty(content)) "新消息" else content)
                .setContentIntent(pendingIntent)
        (MyApplication.getInstance().applicationContext.getSystemService(
                Context.NOTIFICATION_SERVICE) as NotificationManager).notify(1, builder.build())
    }

    /**
     * Fetched from the application context on each access.
     */
    private val manager: NotificationManager
        get() = MyApplication.mApplication.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Must only be called on API 26 or later, as showNotification does.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    fun createNotificationChannel(notificationManager: NotificationManager) {
        val channel = NotificationChannel(YOUR_CHANNEL_ID, YOUR_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
        notificationManager.createNotificationChannel(channel)
    }
}
