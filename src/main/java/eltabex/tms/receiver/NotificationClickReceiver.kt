package eltabex.tms.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

/**
 * Tap on a new-message notification (see MyReceiveMsgListener): opens the chat with the sender
 * carried in the "userInfo" extra.
 */
class NotificationClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The !! throws if the broadcast has no "userInfo" extra, so every sender must put one.
        val userInfo = intent.getParcelableExtra<UserInfo>("userInfo")!!
        RongIM.getInstance().startPrivateChat(context, userInfo.userId, userInfo.name)
    }
}
