/*
 * Stand-in for the Getui push SDK's FeedbackCmdMessage (no registry serves it): the feedback on a
 * push task (action 10006, the code the app's intent service reads). The stand-in push server
 * gives no feedback, so none is ever made.
 */
package com.igexin.sdk.message;

public abstract class FeedbackCmdMessage extends GTCmdMessage {
    public abstract String getAppid();

    public abstract String getTaskId();

    public abstract String getActionId();

    public abstract String getResult();

    public abstract long getTimeStamp();

    public abstract String getClientId();
}
