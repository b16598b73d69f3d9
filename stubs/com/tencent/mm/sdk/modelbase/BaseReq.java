// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk, sign-in and payment, not rebuilt):
// a request handed to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
