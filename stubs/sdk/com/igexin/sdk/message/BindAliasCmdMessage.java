/*
 * Stand-in for the Getui push SDK's BindAliasCmdMessage (no registry serves it): the result of binding an alias,
 * with its serial number and result code (action 10010, the code the app's intent service reads).
 * The stand-in push server runs no commands, so none is ever made.
 */
package com.igexin.sdk.message;

public abstract class BindAliasCmdMessage extends GTCmdMessage {
    public abstract String getSn();

    public abstract String getCode();
}
