/*
 * Each public method is marked @JavascriptInterface, which is what exposes it to page script on
 * API 17 and later; an unmarked method could not be called from the page. Every method has the
 * same shape: return silently if the listener is null, otherwise pass the arguments on unchanged,
 * in the same order, to the listener method of the same name. Nothing is returned to the page, so
 * script cannot tell whether a call was handled.
 */
package com.dralelia.android.jsbridge;

import android.webkit.JavascriptInterface;

/**
 * The object a WebView hands its page as "JSInterface": each call from the page is passed on to
 * the listener set with setWvClientClickListener (calls before one is set are dropped). Calls
 * arrive on the WebView's JS thread.
 */
public class WebJsInterface {
    /**
     * The only receiver of every bridge call; the bridge keeps no other state, so what a page call
     * does depends entirely on this listener.
     */
    private WebViewClickListener listener;

    /**
     * Replaces any earlier listener; passing null makes every later page call a no-op.
     */
    public void setWvClientClickListener(WebViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * The same null-check-then-forward pattern repeats below, so a new page call needs an
     * annotated method here and a matching method in WebViewClickListener.
     */
    @JavascriptInterface
    public void javaFunction() {
        if (listener != null) {
            listener.javaFunction();
        }
    }

    @JavascriptInterface
    public void showButtons(String t, String s, String mode) {
        if (listener != null) {
            listener.showButtons(t, s, mode);
        }
    }

    @JavascriptInterface
    public void notifyOne() {
        if (listener != null) {
            listener.notifyOne();
        }
    }

    @JavascriptInterface
    public void handleJavaFunction(String s) {
        if (listener != null) {
            listener.handleJavaFunction(s);
        }
    }

    /**
     * The seven values reach the listener in the order the page passed them; neither the booleans
     * nor the two button labels are interpreted here.
     */
    @JavascriptInterface
    public void showDialog(String d, String d2message, boolean check, boolean dismiss2, String positiveText, String negativeText, boolean outsideTouch) {
        if (listener != null) {
            listener.showDialog(d, d2message, check, dismiss2, positiveText, negativeText, outsideTouch);
        }
    }

    /**
     * The page must pass all ten arguments in this order, because values bind by position and a
     * swapped pair of strings would land in the wrong parameters.
     */
    @JavascriptInterface
    public void showDialogWithBackAction(String t, String s, boolean onT, boolean onS, String positiveText, String negativeText, boolean outsideTouch, String backSAction, boolean dismis2, String backSParameters) {
        if (listener != null) {
            listener.showDialogWithBackAction(t, s, onT, onS, positiveText, negativeText, outsideTouch, backSAction, dismis2, backSParameters);
        }
    }

    @JavascriptInterface
    public void showDialogWithFlag(String t, String s, boolean onT, boolean onS, String positiveText, String negativeText, boolean outsideTouch, boolean dismiss2) {
        if (listener != null) {
            listener.showDialogWithFlag(t, s, onT, onS, positiveText, negativeText, outsideTouch, dismiss2);
        }
    }

    @JavascriptInterface
    public void showDialogWithIndex(String t, String s, boolean onT, boolean onS, String positiveText, String negativeText, boolean outsideTouch, int index) {
        if (listener != null) {
            listener.showDialogWithIndex(t, s, onT, onS, positiveText, negativeText, outsideTouch, index);
        }
    }

    /**
     * Payment values arrive as strings, and the bridge neither parses nor checks value or
     * alipayType.
     */
    @JavascriptInterface
    public void startPay(String value, String s, String alipayType) {
        if (listener != null) {
            listener.startPay(value, s, alipayType);
        }
    }

    @JavascriptInterface
    public void toPay(int type) {
        if (listener != null) {
            listener.toPay(type);
        }
    }

    @JavascriptInterface
    public void dialTel(String telNumber) {
        if (listener != null) {
            listener.dialTel(telNumber);
        }
    }

    /**
     * allPay is a double, so the amount reaches the listener as binary floating point, where for
     * example 0.1 is not exact.
     */
    @JavascriptInterface
    public void clickPayInvoice(String call, double allPay, String take, String time) {
        if (listener != null) {
            listener.clickPayInvoice(call, allPay, take, time);
        }
    }

    @JavascriptInterface
    public void openCamera(int type) {
        if (listener != null) {
            listener.openCamera(type);
        }
    }

    @JavascriptInterface
    public void requestLocation() {
        if (listener != null) {
            listener.requestLocation();
        }
    }

    @JavascriptInterface
    public void exitLogin() {
        if (listener != null) {
            listener.exitLogin();
        }
    }

    /**
     * The url is passed on exactly as the page sent it; opening it is entirely the listener's
     * work.
     */
    @JavascriptInterface
    public void openUrl(String url) {
        if (listener != null) {
            listener.openUrl(url);
        }
    }

    /**
     * jsonData is a raw string, and parsing it, including handling malformed JSON, is left to the
     * listener.
     */
    @JavascriptInterface
    public void rentCar(String jsonData) {
        if (listener != null) {
            listener.rentCar(jsonData);
        }
    }

    @JavascriptInterface
    public void shareContent(String shareParameters) {
        if (listener != null) {
            listener.shareContent(shareParameters);
        }
    }

    @JavascriptInterface
    public void showPageSource() {
        if (listener != null) {
            listener.showPageSource();
        }
    }

    @JavascriptInterface
    public void setSerialNumber(String rentCarParamsMsg) {
        if (listener != null) {
            listener.setSerialNumber(rentCarParamsMsg);
        }
    }

    @JavascriptInterface
    public void rentCarSuccessGoHome() {
        if (listener != null) {
            listener.rentCarSuccessGoHome();
        }
    }

    @JavascriptInterface
    public void rechargeMoneyPay(String topUpParaJson) {
        if (listener != null) {
            listener.rechargeMoneyPay(topUpParaJson);
        }
    }

    @JavascriptInterface
    public void openNewWeb(String needParameter) {
        if (listener != null) {
            listener.openNewWeb(needParameter);
        }
    }

    @JavascriptInterface
    public void setDontDisturb() {
        if (listener != null) {
            listener.setDontDisturb();
        }
    }

    @JavascriptInterface
    public void back() {
        if (listener != null) {
            listener.back();
        }
    }

    /**
     * money and payType come straight from page script, and the bridge adds no range check.
     */
    @JavascriptInterface
    public void payment(double money, int payType) {
        if (listener != null) {
            listener.payment(money, payType);
        }
    }

    @JavascriptInterface
    public void callPhone(String p) {
        if (listener != null) {
            listener.callPhone(p);
        }
    }

    @JavascriptInterface
    public void refreshWithUrl(String s) {
        if (listener != null) {
            listener.refreshWithUrl(s);
        }
    }

    @JavascriptInterface
    public void refreshPage() {
        if (listener != null) {
            listener.refreshPage();
        }
    }

    @JavascriptInterface
    public void goHome(int goHomeParameters) {
        if (listener != null) {
            listener.goHome(goHomeParameters);
        }
    }

    @JavascriptInterface
    public void applyService(String tean) {
        if (listener != null) {
            listener.applyService(tean);
        }
    }

    @JavascriptInterface
    public void showError() {
        if (listener != null) {
            listener.showError();
        }
    }

    @JavascriptInterface
    public void cardRechargeSuccess(String cardRechargeParameters) {
        if (listener != null) {
            listener.cardRechargeSuccess(cardRechargeParameters);
        }
    }
}
