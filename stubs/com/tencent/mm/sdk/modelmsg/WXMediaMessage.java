// Stand-in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk, share, not rebuilt): what is
// shared, with its title and description.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public WXWebpageObject mediaObject;
    public String title;
    public String description;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
