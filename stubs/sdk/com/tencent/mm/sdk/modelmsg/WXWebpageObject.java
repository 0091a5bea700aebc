/*
 * Stand-in for the WeChat open SDK's WXWebpageObject (no registry serves it): a web page link shared
 * to WeChat.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements IMediaObject {
    public String webpageUrl;
}
