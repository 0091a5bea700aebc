/*
 * Stand-in for the WeChat open SDK's WXAPIFactory (no registry serves it). WeChat is a host program
 * here: the IWXAPI made answers that it is installed and supports the API, and every request sent
 * to it is kept, in order, in SENT_REQUESTS (what WeChat received).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    public static final List<SendMessageToWX.Req> SENT_REQUESTS = new ArrayList<>();

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // Says yes and keeps the request whatever the device has; the WeChat SDK checks the
        // installed WeChat app and hands each request to it.
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                return SENT_REQUESTS.add(req);
            }
        };
    }
}
