/*
 * Stand-in for the Getui push SDK's GTCmdMessage (no registry serves it): the result of a command,
 * with the action code that tells which kind of result it is (the subclasses fix it).
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
