/* Stand-in for the RongCloud IM SDK's Message (no registry serves it): in-process; one private-chat message from a
 * sender to a target user, numbered and timed when it is made, kept by the in-memory server in RongIMClient. */
package io.rong.imlib.model;

public class Message {
    private static int lastId;
    final int messageId = ++lastId;
    /**
     * The real SDK's sent time comes from the server; here it is this device's clock when the
     * message is built.
     */
    final long sentTime = System.currentTimeMillis();
    private final String senderUserId;
    private final String targetId;
    private final MessageContent content;

    public Message(String senderUserId, String targetId, MessageContent content) {
        this.senderUserId = senderUserId;
        this.targetId = targetId;
        this.content = content;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    public String getObjectName() {
        return content.objectName;
    }
}
