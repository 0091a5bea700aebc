/* Stand-in for the RongCloud IM SDK's Conversation (no registry serves it): in-process; a snapshot of one private
 * conversation of the connected user, taken by the in-memory server in RongIMClient from its latest message. */
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType { PRIVATE, PUBLIC_SERVICE, PUSH_SERVICE, SYSTEM }

    private final String targetId;
    private final Message latest;
    private final int unreadMessageCount;

    public Conversation(String targetId, Message latest, int unreadMessageCount) {
        this.targetId = targetId;
        this.latest = latest;
        this.unreadMessageCount = unreadMessageCount;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getLatestMessageId() {
        return latest.messageId;
    }

    public String getObjectName() {
        return latest.getObjectName();
    }

    public MessageContent getLatestMessage() {
        return latest.getContent();
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public long getSentTime() {
        return latest.sentTime;
    }

    /** The name the latest message's sender attached to it, if any. */
    public String getSenderUserName() {
        UserInfo info = latest.getContent().getUserInfo();
        return info == null ? null : info.getName();
    }

    /** The portrait the latest message's sender attached to it, if any. */
    public String getPortraitUrl() {
        UserInfo info = latest.getContent().getUserInfo();
        return info == null || info.getPortraitUri() == null ? null : info.getPortraitUri().toString();
    }
}
