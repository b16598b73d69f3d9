// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk, payment, not rebuilt). The API
// it makes plays the WeChat side plainly: a payment request is taken, and its answer goes, on the
// main looper, to the handler last given to handleIntent: cancelled by the user (errCode -2). Only
// a test's own call to answerPaid(true) makes the answer paid (errCode 0). A share is taken the
// same way and answers cancelled.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static volatile boolean paid;

    /** For tests only: whether later payments answer paid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            private IWXAPIEventHandler handler;

            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
                // Only keeps the handler for later answers and reads nothing from the intent,
                // unlike the SDK, which hands what the intent carries to the handler.
                handler = eventHandler;
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always true here, while the SDK checks whether WeChat is on the device.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                final IWXAPIEventHandler to = handler;
                final boolean share = req instanceof SendMessageToWX.Req;
                if (!(req instanceof PayReq || share)) {
                    return false;
                }
                if (to == null) {
                    // a share is taken even when no handler waits for its answer
                    return share;
                }
                final BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return share ? 2 : 5;
                    }
                };
                resp.errCode = !share && paid ? 0 : -2;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        to.onResp(resp);
                    }
                });
                return true;
            }
        };
    }
}
