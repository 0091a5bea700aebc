/*
 * Stand-in for the Getui push SDK's SetTagCmdMessage (no registry serves it): the result of setting tags,
 * with its serial number and result code (action 10009, the code the app's intent service reads).
 */
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {
    private final String sn;
    private final String code;

    public SetTagCmdMessage(String sn, String code) {
        super(10009);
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
