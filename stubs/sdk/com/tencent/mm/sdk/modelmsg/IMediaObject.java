/*
 * Stand-in for the WeChat open SDK's IMediaObject (no registry serves it): the content carried by a
 * WXMediaMessage (WXImageObject, WXWebpageObject).
 */
package com.tencent.mm.sdk.modelmsg;

public interface IMediaObject {
}
