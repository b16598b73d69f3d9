/*
 * Receives calls from page script through the WebViewClickListener interface and turns them into
 * actions on the owning WebActivity. These actions update its right title button, show dialogs
 * through its webHelper, open the dialer, or launch WXPayEntryActivity, WebActivity or
 * TopUpSucceedActivity with extras. Work that touches views or starts the activity's requests is
 * posted with runOnUiThread, so it runs on the main thread whatever thread the call arrives on.
 * JSON arguments are read into beans through JsonParser or Gson before being handed on. Many
 * callbacks have empty bodies and do nothing.
 */
package com.dralelia.android.activity.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.draratra.happinesscar.wxapi.WXPayEntryActivity;
import com.dralelia.android.activity.TopUpSucceedActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.jsbridge.WebViewClickListener;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.model.entity.CarRentalBean;
import com.dralelia.model.entity.CardRechargeBean;
import com.dralelia.model.entity.ShareBean;
import com.dralelia.model.entity.TopUpBean;
import com.dralelia.model.entity.WebModeBean;
import com.dralelia.model.json.JsonParser;

import java.util.Random;

/**
 * Holds only the activity reference; every piece of state it changes (rightButton, sourceType,
 * hasCustomView, webView) lives on that activity.
 */
class WebJsBridge implements WebViewClickListener {

    final WebActivity activity;

    WebJsBridge(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void javaFunction() {
    }

    @Override
    public void showButtons(final String t, final String s, final String mode) {
        // The title, status and mode travel with the button as a WebModeBean tag. A null title
        // hides the button and clears the tag, so no bean from an earlier call stays attached.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebModeBean webModeBean = new WebModeBean();
                webModeBean.setName(t);
                webModeBean.setStatus(s);
                webModeBean.setMode(mode);
                if (t != null) {
                    activity.rightButton.setVisibility(View.VISIBLE);
                    activity.rightButton.setText(t);
                    activity.rightButton.setTag(webModeBean);
                } else {
                    activity.rightButton.setVisibility(View.GONE);
                    activity.rightButton.setTag(null);
                }
            }
        });
    }

    @Override
    public void notifyOne() {
    }

    @Override
    public void handleJavaFunction(String s) {
    }

    @Override
    public void showDialog(String d, String d2message, boolean check, boolean dismiss2, String positiveText, String negativeText, boolean outsideTouch) {
        activity.webHelper.showMessage(d, d2message, check, dismiss2, positiveText, negativeText, outsideTouch);
    }

    @Override
    public void showDialogWithBackAction(String t, String s, boolean onT, boolean onS, String positiveText, String negativeText, boolean outsideTouch, String backSAction, boolean dismis2, String backSParameters) {
    }

    @Override
    public void showDialogWithFlag(String t, String s, boolean onT, boolean onS, String positiveText, String negativeText, boolean outsideTouch, boolean dismiss2) {
    }

    @Override
    public void showDialogWithIndex(String t, String s, boolean onT, boolean onS, String positiveText, String negativeText, boolean outsideTouch, int index) {
    }

    @Override
    public void startPay(String value, String s, String alipayType) {
        // Only an alipayType of exactly "0" loads the page directly; null or any other value, such
        // as "1", sends value to requestMidPhone. The s argument is not read.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 类型为"0"时加载带校验参数的页面，否则交给activity处理
                if (alipayType != null && alipayType.equals("0")) {
                    // The id is the uid followed by a random four-digit number: nextInt(9000)
                    // gives 0..8999, and adding 1000 gives 1000..9999. For example, uid "57" with
                    // a draw of 3821 becomes "574821".
                    String id = activity.getUid() + String.valueOf(new Random().nextInt(9000) + 1000);
                    // The check segment is the uid concatenated with the token, passed through
                    // DensityUtil.encode twice.
                    String token = DensityUtil.encode(DensityUtil.encode(activity.getUid() + activity.getToken()));
                    // The token segment is a second, independent random four-digit prefix followed
                    // by the token itself.
                    String toke = String.valueOf(new Random().nextInt(9000) + 1000) + activity.getToken();
                    // The city code is MyApplication.cityCode, which stays 0 until a location fix
                    // with an ad code has arrived. The activity's headers map is sent with the
                    // load.
                    activity.webView.loadUrl("https://api.ride-service.example/xxx/index.php/kims_volume/Customer/ac_capp2/id/" + id + "/check/" + token + "/token/" + toke + "/numbers/" + MyApplication.cityCode, activity.headers);
                } else {
                    activity.requestMidPhone(value);
                }
            }
        });
    }

    @Override
    public void toPay(int type) {
        activity.requestOrderPay(type);
    }

    @Override
    public void dialTel(String telNumber) {
        // Null or empty numbers are ignored. ACTION_DIAL only opens the dialer with the number
        // filled in; it does not place the call.
        if (telNumber != null && !telNumber.equals("")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNumber));
            activity.startActivity(intent);
        }
    }

    @Override
    public void clickPayInvoice(String call, double allPay, String take, String time) {
    }

    @Override
    public void openCamera(int type) {
    }

    @Override
    public void requestLocation() {
    }

    @Override
    public void exitLogin() {
    }

    @Override
    public void openUrl(String url) {
        Intent webintent = new Intent(activity.getActivityContext(), WXPayEntryActivity.class);
        // The enter extra differs per caller: "2" here, "4" in rentCar, and "1" in
        // rechargeMoneyPay and payment.
        webintent.putExtra("enter", "2");
        webintent.putExtra("webUrl", url);
        activity.startActivity(webintent);
    }

    @Override
    public void rentCar(String jsonData) {
        // The jsonData argument is not read; an empty webUrl is sent along with enter "4".
        Intent wintent = new Intent(activity.getActivityContext(), WXPayEntryActivity.class);
        wintent.putExtra("enter", "4");
        wintent.putExtra("webUrl", "");
        activity.startActivity(wintent);
    }

    @Override
    public void shareContent(String shareParameters) {
        // The bean is stored on the popup before any branch, so the popup holds it even when no
        // platform type matches.
        ShareBean shareBean = new Gson().fromJson(shareParameters, ShareBean.class);
        activity.sharePopup.setShareBean(shareBean);
        // Platform types are matched as exact strings built with String.valueOf, so "23" matches
        // but "023" does not. Each numeric match records sourceType on the activity before the
        // popup acts.
        if (shareBean.getPlatformType().equals(String.valueOf(23))) {
            activity.sourceType = 23;
            activity.sharePopup.shareWithMode(1);
        } else if (shareBean.getPlatformType().equals(String.valueOf(6))) {
            activity.sourceType = 6;
            activity.sharePopup.showSharePanel();
        } else if (shareBean.getPlatformType().equals(String.valueOf(22))) {
            activity.sourceType = 22;
            activity.sharePopup.shareWithMode(0);
        } else if (shareBean.getPlatformType().equals(String.valueOf(24))) {
            activity.sourceType = 24;
            activity.sharePopup.shareDirectly();
        } else if (shareBean.getPlatformType().equals("0")) {
            // Only this branch posts to the main looper, and it leaves sourceType at its previous
            // value.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    activity.sharePopup.showWithLayout(2130903124);
                }
            });
        }
    }

    @Override
    public void showPageSource() {
        activity.finishAndRemove();
    }

    @Override
    public void setSerialNumber(String rentCarParamsMsg) {
        // Null or empty input is ignored. carrentId, ddhNumber and moneys are copied as strings,
        // and the bean is final so the runnable can capture it.
        if (rentCarParamsMsg != null && !rentCarParamsMsg.equals("")) {
            String carrentId = JsonParser.getInstance().getField(rentCarParamsMsg, "carrentId");
            String ddhNumber = JsonParser.getInstance().getField(rentCarParamsMsg, "ddhNumber");
            String moneys = JsonParser.getInstance().getField(rentCarParamsMsg, "moneys");

            final CarRentalBean carRentalMsg = new CarRentalBean();
            carRentalMsg.setCarrentId(carrentId);
            carRentalMsg.setDdhNumber(ddhNumber);
            carRentalMsg.setMoneys(moneys);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.requestRentalOrder(carRentalMsg);
                }
            });
        }
    }

    @Override
    public void rentCarSuccessGoHome() {
        activity.exitApp();
    }

    @Override
    public void rechargeMoneyPay(String topUpParaJson) {
        if (topUpParaJson != null && !topUpParaJson.equals("")) {
            // Only a retCode of 200 proceeds. Money, gift and txt come from the data part, not
            // from the top-level JSON.
            int retCode = JsonParser.getInstance().getRetCode(topUpParaJson);
            if (retCode == 200) {//成功获取字段
                String valueString = JsonParser.getInstance().getData(topUpParaJson);
                String money = JsonParser.getInstance().getField(valueString, "money");
                String gift = JsonParser.getInstance().getField(valueString, "gift");
                String mark = JsonParser.getInstance().getField(valueString, "txt");
                TopUpBean topUpBean = new TopUpBean();
                topUpBean.setMoney(money);
                topUpBean.setGift(gift);
                topUpBean.setTxt(mark);
                Intent webintent = new Intent(activity.getActivityContext(), WXPayEntryActivity.class);
                webintent.putExtra("enter", "1");
                // putExtra with a bean requires TopUpBean to be Serializable or Parcelable for
                // this overload to compile.
                webintent.putExtra("topUpParaMsg", topUpBean);
                activity.startActivity(webintent);
            }
        }
    }

    @Override
    public void openNewWeb(String needParameter) {
        if (needParameter != null && !needParameter.equals("")) {
            String url = JsonParser.getInstance().getField(needParameter, "openURL");
            // The openURL field is copied into a final local so the runnable can capture it; the
            // new WebActivity receives it as webUrl.
            final String openUrl = url;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent webintent = new Intent(activity.getActivityContext(), WebActivity.class);
                    webintent.putExtra("webUrl", openUrl);
                    activity.startActivity(webintent);
                }
            });
        }
    }

    @Override
    public void setDontDisturb() {
    }

    @Override
    public void back() {
        // Moves back only within the WebView's history; on its first page nothing happens and the
        // activity stays open.
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        }
    }

    @Override
    public void payment(double money, int payType) {
        Intent wintent = new Intent(activity.getActivityContext(), WXPayEntryActivity.class);
        wintent.putExtra("enter", "1");
        // Money is sent as its double text, so 25 arrives as "25.0", and payType goes under
        // giveMoneyTopUp. The request code lets the activity's result handler recognise this
        // launch.
        wintent.putExtra("money", String.valueOf(money));
        wintent.putExtra("giveMoneyTopUp", String.valueOf(payType));
        activity.startActivityForResult(wintent, 531);
    }

    @Override
    public void callPhone(String p) {
        if (p != null) {
            // Unlike dialTel, the argument is JSON and the number comes from its num field; only a
            // null argument is skipped.
            String phoneNum = JsonParser.getInstance().getField(p, "num");
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            activity.startActivity(intent);
        }
    }

    @Override
    public void refreshWithUrl(String s) {
    }

    @Override
    public void refreshPage() {
    }

    @Override
    public void goHome(int goHomeParameters) {
        // Only the value 1 sets hasCustomView; any other value leaves the flag as it was.
        if (goHomeParameters == 1) {
            activity.hasCustomView = true;
        }
    }

    @Override
    public void applyService(String tean) {
    }

    @Override
    public void showError() {
    }

    @Override
    public void cardRechargeSuccess(String cardRechargeParameters) {
        int retCode = JsonParser.getInstance().getRetCode(cardRechargeParameters);
        // Only a retCode of 200 proceeds. The amount and txt go into a Bundle under topupData,
        // with topupMethod "3" and topupZS "0".
        if (retCode == 200) {//成功获取字段
            String valueString = JsonParser.getInstance().getData(cardRechargeParameters);
            String card_number = JsonParser.getInstance().getField(valueString, "card_number");
            String camilo = JsonParser.getInstance().getField(valueString, "camilo");
            String amount = JsonParser.getInstance().getField(valueString, "amount");
            String content = JsonParser.getInstance().getField(valueString, "txt");
            CardRechargeBean crb = new CardRechargeBean();
            crb.setAmount(amount);
            crb.setCamilo(camilo);
            crb.setCar_number(card_number);
            crb.setTxt(content);
            Intent intent = new Intent(activity.getActivityContext(), TopUpSucceedActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("topupMethod", "3");
            bundle.putString("topupMoney", amount);
            bundle.putString("topupZS", "0");
            bundle.putString("topupContent", content);
            intent.putExtra("topupData", bundle);
            activity.startActivity(intent);
            // The web activity is closed through finishAndRemove after TopUpSucceedActivity has
            // been started.
            activity.finishAndRemove();
        }
    }
}
