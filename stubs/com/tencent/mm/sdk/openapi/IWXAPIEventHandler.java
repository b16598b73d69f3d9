// Stand-in for the WeChat SDK's IWXAPIEventHandler (com.tencent.mm.sdk, not rebuilt): who hears
// requests and answers.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
