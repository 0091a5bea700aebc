/*
 * Stand-in for the Getui push SDK's BindAliasCmdMessage (no registry serves it): the result of binding an alias,
 * with its serial number and result code (action 10010, the code the app's intent service reads).
 */
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends GTCmdMessage {
    private final String sn;
    private final String code;

    public BindAliasCmdMessage(String sn, String code) {
        super(10010);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
