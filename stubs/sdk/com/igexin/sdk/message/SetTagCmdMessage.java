/*
 * Stand-in for the Getui push SDK's SetTagCmdMessage (no registry serves it): the result of setting tags,
 * with its serial number and result code (action 10009, the code the app's intent service reads).
 * The stand-in push server runs no commands, so none is ever made.
 */
package com.igexin.sdk.message;

public abstract class SetTagCmdMessage extends GTCmdMessage {
    public abstract String getSn();

    public abstract String getCode();
}
