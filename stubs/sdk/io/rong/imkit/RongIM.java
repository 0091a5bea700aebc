/* Stand-in for the RongCloud IM SDK's RongIM (no registry serves it): in-process. init and connect go to RongIMClient,
 * which holds the IM server in memory. RongIM keeps the user-info provider with its cache and the current user's
 * info and the send listener the conversation screen sets, sends messages through it to the server, lists the
 * connected user's conversations, and opens a private chat as the SDK does: an ACTION_VIEW intent on
 * rong://<package>/conversation/private?targetId=<id>&title=<title>, which the app's conversation activity handles
 * (a new task when the context is no activity). The location provider and conversation behaviour listener the
 * screen also sets are accepted and not called: the stand-in conversation offers no location or portrait clicks. */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {
    private static final RongIM instance = new RongIM();
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private UserInfo currentUserInfo;
    private OnSendMessageListener sendMessageListener;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
        }
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);
    }

    public interface OnSendMessageListener {
        /** May return a changed message, which is the one sent. */
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    /** Why a send failed; sends to the in-memory server do not fail, so onSent gets null. */
    public enum SentMessageErrorCode {
    }

    public static void init(Context context) {
        RongIMClient.init(context);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    /** isCacheUserInfo: keep what the provider answers, so it is asked once per user. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    /**
     * Does nothing in this stub; the SDK calls the provider when the user starts sharing a
     * location.
     */
    public static void setLocationProvider(LocationProvider provider) {
    }

    /**
     * Also does nothing; the SDK calls this listener on portrait and message clicks.
     */
    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
    }

    public static RongIM getInstance() {
        return instance;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /** The current user's info, else the cached one, else the provider's answer; null when nobody knows the user. */
    public UserInfo getUserInfo(String userId) {
        if (currentUserInfo != null && currentUserInfo.getUserId().equals(userId)) return currentUserInfo;
        UserInfo info = userInfoCache.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheUserInfo) userInfoCache.put(userId, info);
        }
        return info;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /** The send listener may replace the message; the one it returns goes to the server, then onSent is told. */
    public void sendMessage(Message message) {
        if (sendMessageListener != null) message = sendMessageListener.onSend(message);
        RongIMClient.deliver(message);
        if (sendMessageListener != null) sendMessageListener.onSent(message, null);
    }

    /**
     * Calls back at once on the caller's thread, where the SDK answers later.
     */
    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback) {
        callback.onSuccess(RongIMClient.getConversationList());
    }

    /** Only private conversations exist on the in-memory server. */
    public void removeConversation(Conversation.ConversationType type, String targetId) {
        RongIMClient.removeConversation(targetId);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        // outside an activity (a receiver's context) a device refuses to start one without a new task
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
