/*
 * Each method has the name and parameter list of a WebJsInterface method, which forwards to it
 * unchanged, so renaming or reordering a parameter here must be mirrored there. All methods return
 * void, so no result reaches the page. Calls come from the bridge's thread, so an implementation
 * that touches views must move that work to the main thread.
 */
package com.dralelia.android.jsbridge;

/**
 * What the web page may ask of the app through WebJsInterface (JS name "JSInterface").
 */
public interface WebViewClickListener {
    void javaFunction();

    void showButtons(String t, String s, String mode);

    void notifyOne();

    void handleJavaFunction(String s);

    /**
     * The implementation decides what each flag and label means; the bridge passes them through
     * untouched.
     */
    void showDialog(String d, String d2message, boolean check, boolean dismiss2, String positiveText, String negativeText, boolean outsideTouch);

    void showDialogWithBackAction(String t, String s, boolean onT, boolean onS, String positiveText, String negativeText, boolean outsideTouch, String backSAction, boolean dismis2, String backSParameters);

    void showDialogWithFlag(String t, String s, boolean onT, boolean onS, String positiveText, String negativeText, boolean outsideTouch, boolean dismiss2);

    void showDialogWithIndex(String t, String s, boolean onT, boolean onS, String positiveText, String negativeText, boolean outsideTouch, int index);

    void startPay(String value, String s, String alipayType);

    void toPay(int type);

    void dialTel(String telNumber);

    void clickPayInvoice(String call, double allPay, String take, String time);

    void openCamera(int type);

    void requestLocation();

    void exitLogin();

    void openUrl(String url);

    void rentCar(String jsonData);

    void shareContent(String shareParameters);

    void showPageSource();

    void setSerialNumber(String rentCarParamsMsg);

    void rentCarSuccessGoHome();

    void rechargeMoneyPay(String topUpParaJson);

    void openNewWeb(String needParameter);

    void setDontDisturb();

    void back();

    /**
     * money is a double taken directly from page script.
     */
    void payment(double money, int payType);

    void callPhone(String p);

    void refreshWithUrl(String s);

    void refreshPage();

    void goHome(int goHomeParameters);

    void applyService(String tean);

    void showError();

    void cardRechargeSuccess(String cardRechargeParameters);
}
