/*
 * Stand-in for the Getui push SDK's UnBindAliasCmdMessage (no registry serves it): the result of unbinding an alias,
 * with its serial number and result code (action 10011, the code the app's intent service reads).
 */
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends GTCmdMessage {
    private final String sn;
    private final String code;

    public UnBindAliasCmdMessage(String sn, String code) {
        super(10011);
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
