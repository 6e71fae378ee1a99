// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXWebpageObject: a web page link.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
