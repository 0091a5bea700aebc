/*
 * Stand-in for the Getui push SDK's GTNotificationMessage (no registry serves it): a notification
 * message the push server showed, with its ids, package, client id, title and content. The stand-in
 * push server only transmits, it shows no notifications, so none is ever made.
 */
package com.igexin.sdk.message;

public abstract class GTNotificationMessage {
    public abstract String getAppid();

    public abstract String getTaskId();

    public abstract String getMessageId();

    public abstract String getPkgName();

    public abstract String getClientId();

    public abstract String getTitle();

    public abstract String getContent();
}
