// Stand-in for the WeChat SDK's WXWebpageObject (com.tencent.mm.sdk, share, not rebuilt): the link
// a shared message points to.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
