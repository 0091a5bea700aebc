/* Stand-in for the RongCloud IM SDK's RongIMClient (no registry serves it): in-process. Besides the callback types
 * the app implements, it is the IM server, kept in memory: the connected user (from the token the backend hands out,
 * "rong-" + user_id), each user's private conversations with their messages and unread counts, and the receive
 * listener, which gets the messages addressed to the connected user. Tests deliver a message from another user with
 * RongIMClient.deliver(new Message(senderId, targetId, TextMessage.obtain(text))). */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
    private static final class Chat {
        final List<Message> messages = new ArrayList<>();
        int unread;
    }

    /** user id → target id → that user's copy of the conversation. */
    private static final Map<String, Map<String, Chat>> chats = new HashMap<>();
    private static boolean initialized;
    private static String currentUserId;
    private static OnReceiveMessageListener receiveListener;
    private static final List<Runnable> observers = new ArrayList<>();

    public enum ErrorCode {
        /** connect was called before init. */
        IPC_DISCONNECT(-2);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        /** left: how many messages of the same batch are still to come (always 0 here). */
        boolean onReceived(Message message, int left);
    }

    /** A newly initialised client is not connected. */
    public static void init(Context context) {
        initialized = true;
        currentUserId = null;
    }

    /** Connects the user the token was handed out for; the answer comes on the main thread. */
    public static void connect(String token, final ConnectCallback callback) {
        // The real client reaches the RongCloud server over the network and checks the token
        // there; this stub accepts any "rong-" token with a user id after it.
        Handler main = new Handler(Looper.getMainLooper());
        if (!initialized) {
            main.post(() -> callback.onError(ErrorCode.IPC_DISCONNECT));
        } else if (token == null || !token.startsWith("rong-") || token.length() == "rong-".length()) {
            main.post(callback::onTokenIncorrect);
        } else {
            final String userId = token.substring("rong-".length());
            currentUserId = userId;
            main.post(() -> callback.onSuccess(userId));
        }
    }

    public static String getCurrentUserId() {
        return currentUserId;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** The conversation screen parts register here while they are resumed, to be told of each new message. */
    public static void addObserver(Runnable observer) {
        observers.add(observer);
    }

    public static void removeObserver(Runnable observer) {
        observers.remove(observer);
    }

    /**
     * Server side: puts the message into the sender's and the target's conversation (unread for the target); when it
     * is addressed to the connected user, the receive listener gets it.
     */
    public static void deliver(Message message) {
        chat(message.getSenderUserId(), message.getTargetId()).messages.add(message);
        Chat received = chat(message.getTargetId(), message.getSenderUserId());
        received.messages.add(message);
        received.unread++;
        if (message.getTargetId().equals(currentUserId) && receiveListener != null) {
            receiveListener.onReceived(message, 0);
        }
        for (Runnable observer : observers) observer.run();
    }

    /** The connected user's messages with the target, oldest first; fetching them to show marks them read. */
    public static List<Message> getHistoryMessages(String targetId) {
        Chat chat = chat(currentUserId, targetId);
        chat.unread = 0;
        return chat.messages;
    }

    /** The connected user's conversations that hold messages, latest first. */
    public static List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        for (Map.Entry<String, Chat> e : chatsOf(currentUserId).entrySet()) {
            List<Message> messages = e.getValue().messages;
            if (!messages.isEmpty()) {
                list.add(new Conversation(e.getKey(), messages.get(messages.size() - 1), e.getValue().unread));
            }
        }
        Collections.sort(list, (a, b) -> b.getLatestMessageId() - a.getLatestMessageId());
        return list;
    }

    /** Drops the connected user's conversation with the target (the target keeps theirs). */
    public static void removeConversation(String targetId) {
        chatsOf(currentUserId).remove(targetId);
    }

    /** Server side: forgets every user's conversations, as a new chat server starts. */
    public static void reset() {
        chats.clear();
    }

    /** The user's conversations, by target id. */
    private static Map<String, Chat> chatsOf(String userId) {
        return chats.computeIfAbsent(userId, k -> new HashMap<>());
    }

    private static Chat chat(String userId, String targetId) {
        return chatsOf(userId).computeIfAbsent(targetId, k -> new Chat());
    }
}
