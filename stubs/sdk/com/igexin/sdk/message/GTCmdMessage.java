/*
 * Stand-in for the Getui push SDK's GTCmdMessage (no registry serves it): the result of a command,
 * with the action code that tells which kind of result it is. The type the app's intent service
 * receives and reads; the stand-in push server runs no commands, so none is ever made.
 */
package com.igexin.sdk.message;

public abstract class GTCmdMessage {
    public abstract int getAction();
}
