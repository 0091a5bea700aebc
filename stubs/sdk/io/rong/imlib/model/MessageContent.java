/* Stand-in for the RongCloud IM SDK's MessageContent (no registry serves it): in-process; the body of a message,
 * carrying its object name (e.g. "RC:TxtMsg") and the sender's user info that a sender may attach. */
package io.rong.imlib.model;

public abstract class MessageContent {
    final String objectName;
    private UserInfo userInfo;

    protected MessageContent(String objectName) {
        this.objectName = objectName;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
