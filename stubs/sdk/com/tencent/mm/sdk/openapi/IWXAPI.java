/*
 * Stand-in for the WeChat open SDK's IWXAPI (no registry serves it): the app's handle on the WeChat
 * app, a host program here; WXAPIFactory makes it.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(SendMessageToWX.Req req);
}
