/*
 * Stand-in for the WeChat open SDK's WXImageObject (no registry serves it): an image shared to
 * WeChat, as its encoded bytes.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements IMediaObject {
    public byte[] imageData;
}
