package com.draratra.happinesscar.wxapi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratra.happinesscar.R;
import com.dralelia.android.activity.BasePayActivity;
import com.dralelia.android.activity.HelpActivity;
import com.dralelia.android.activity.MeterInfoActivity;
import com.dralelia.android.adapter.SecuritiesAdapter;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.ProgressWebView;
import com.dralelia.android.customControls.RoundedImageView;
import com.dralelia.android.fragment.PoiCallback;
import com.dralelia.android.jsbridge.WebJsInterface;
import com.dralelia.android.view.Sharable;
import com.dralelia.android.view.ShareHelper;
import com.dralelia.control.dialog.LoadingManager;
import com.dralelia.control.util.ArithmeticUtils;
import com.dralelia.control.util.DensityUtils;
import com.dralelia.control.util.PriceFormatter;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.entity.CarRentalPayBean;
import com.dralelia.model.entity.InvoiceInfoBean;
import com.dralelia.model.entity.KimsSecuritiesBean;
import com.dralelia.model.entity.PushTaxiInfo;
import com.dralelia.model.entity.ShareInfo;
import com.dralelia.model.entity.TopUpBean;
import com.dralelia.model.json.JsonParser;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付页面
 */
public class WXPayEntryActivity extends BasePayActivity implements TextWatcher, PoiCallback, Sharable {

    private RelativeLayout rechargeLayout;
    private RelativeLayout payTypeLayout;
    private View bottomDivider;
    private ProgressWebView webView;
    ProgressBar progressBar;
    private WebJsInterface helper = new WebJsInterface();
    private ImageButton backButton;
    private TextView titleText;
    TextView moreText;
    private TextView feeTitleText;
    PopupWindow popupWindow;
    private String plateNumber;
    private String driverName;
    private String driverPhone;
    //好评率
    private String goodRate;
    private String orderNumber;
    String payTag;
    /**
     * Holds the fare order's data under string keys such as balance, giveMoney, amountMoney,
     * speMoneyBill, couponsNum and orderReRecord. It comes from the "onCarCall" intent bundle or
     * is rebuilt from the "orRecord" preferences in initViews, is created lazily by the
     * put...Value helpers, and is read through getBundleString, getBundleInt and getBundleFloat,
     * which fall back to "", 0 and 0.0 when it is null.
     */
    private Bundle orderBundle;
    private View topUpPanel;
    private EditText topUpAmountInput;
    private TextView payLinkText;
    private RadioGroup topUpTypeGroup;
    private RadioButton topUpOptionOne;
    private RadioButton topUpOptionTwo;
    private RadioButton topUpOptionThree;
    private Button topUpButton;
    /**
     * Value of the "enter" extra that selects the flow: "1" top-up, "2" invoice, "3" penalty, "5"
     * car rental, null or anything else the fare flow; getPayMode turns it into the matching int
     * 1, 2, 3, 5 or 0.
     */
    String payEnterType;
    private String webUrl;
    private String topUpMoney;
    private String topUpGiveMoney;
    EditText penaltyAmountInput;
    EditText invoiceAmountInput;
    EditText rentalAmountInput;
    private RadioGroup penaltyPayGroup;
    private RadioGroup invoicePayGroup;
    private RadioGroup rentalPayGroup;
    RadioButton penaltyRadio;
    private TextView driverNameView;
    private TextView plateView;
    private TextView orderCountView;
    private RatingBar ratingBar;
    private TextView tipText;
    /**
     * Fare amount field; its text carries a suffix from string resource 2131231284 that every
     * reader strips before parsing, and each edit passes through onTextChanged to refresh the
     * total on confirmPayButton.
     */
    EditText amountInput2;
    private CheckBox agreeCheckBox;
    //支付方式选项
    private RadioGroup payMethodGroup;
    private TextView showMoreMethodsText;
    private RelativeLayout extraLayout;
    private LinearLayout listContainer;
    private ListView couponListView;
    private TextView couponSelectText;
    private Button confirmPayButton;
    private TextView couponListLengthText;
    //余额支付
    private RadioButton balancePayRadio;
    private ImageView callDriverImage;
    private RelativeLayout payTypeLabelContainer;
    TextView specialFeeView;
    TextView distanceView;
    TextView distanceFeeView;
    TextView timeView;
    TextView timeFeeView;
    private SecuritiesAdapter couponAdapter;
    /**
     * Choices built by loadCoupons, which adds at most a bill coupon with id "-1" and one voucher
     * with its server id, the first added entry starting checked. submitOrderPay and
     * submitAmountPay use only the entry at index 0, while the button total, updateBalanceOption
     * and getKimssInfo use the checked one.
     */
    private List<KimsSecuritiesBean> couponOptions;
    /**
     * Receives the same entries as couponOptions; it is created in initViews, so loadCoupons
     * depends on initViews having run first.
     */
    private List<KimsSecuritiesBean> allCoupons;
    RadioButton invoiceRadio;
    RadioButton rentalRadio;
    private Button penaltyButton;
    private Button invoiceButton;
    private Button rentalButton;
    TextView cashConfirmText;
    private TextView cashCancelText;
    /**
     * Cash-payment dialog built in hasPayedCash; moneyCallBack closes it when the cash report
     * succeeds.
     */
    Dialog cashDialog;
    ShareHelper shareDialog;

    /**
     * Pay-mode codes passed to submitOrderPay and submitPayByType: modeOne leads to
     * startAlipayTopUp, modeTwo to startWxTopUp and modeThree to startAppConsumePay.
     */
    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;

    private HashMap<String, String> requestHeaders = new HashMap<String, String>();

    /**
     * Given to the coupon list adapter in onViewClick; every coupon check change recomputes the
     * button total, and passing null makes requestMidPhone read the amount from amountInput2
     * itself.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            requestMidPhone(null);
        }
    };

    /**
     * Handles balance payments posted by requestBalancePay and requestBalancePayByAmount. On flag
     * "1" the invoice flow opens the customer web page, a reply carrying data goes to the success
     * page and a reply without data just finishes; any other flag shows the server's msg or a
     * generic failure toast. A parse exception anywhere, including a kid that is not an integer,
     * ends in the same failure toast.
     */
    private AjaxCallBack<String> balancePayCallBack = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String t) {
            dismissProgress();
            try {
                String flag = JsonParser.getInstance().getFlag(t);
                if (flag.equals("1")) {
                    showToast("支付成功");
                    String data = JsonParser.getInstance().getData(t);
                    // Flow "2" (invoice) leaves through openCustomerWebPage instead of the success
                    // page, whatever the reply's data holds.
                    if (payEnterType != null && payEnterType.equals("2")) {
                        openCustomerWebPage();
                    } else if (data != null) {
                        // the paid amount and the coupon (kid: > 0 a voucher, < 0 the bill's coupon) go to the result
                        String amount = JsonParser.getInstance().getField(data, "amount");
                        String kid = JsonParser.getInstance().getField(data, "kid");
                        int kId = kid != null ? Integer.parseInt(kid) : 0;
                        // The nested ternary turns kid into the coupon code used elsewhere: kid
                        // "-1" gives 1, kid "17" gives 2, and a missing kid gives 0 through kId ==
                        // 0.
                        String showMsg = buildPayParams(amount, kId == 0 ? 0 : kId > 0 ? 2 : 1, "0", kid, 0, null, null);
                        // showPaySucceed runs only when checkAndSetPaying() returns false; onResp
                        // guards the WeChat result with the same call.
                        if (!checkAndSetPaying()) {
                            showPaySucceed(amount, showMsg, getPayDescription(), 3);
                        }
                    } else {
                        finishAndRemove();
                    }
                } else {
                    String msg = JsonParser.getInstance().getField(t, "msg");
                    if (msg != null && !msg.equals("")) {
                        showToast(msg);
                    } else {
                        showToast("支付失败");
                    }
                }
            } catch (Exception e) {
                showToast("支付失败");
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            dismissProgress();
            showToast("支付失败");
        }
    };

    private AjaxCallBack<String> orderPayCallBack = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String t) {
            dismissProgress();
            try {
                String flag = JsonParser.getInstance().getFlag(t);
                if (flag.equals("1")) {
                    String money = JsonParser.getInstance().getField(t, "pay");
                    String balance = JsonParser.getInstance().getField(t, "balance");
                    showPaySucceed(money, balance, getPayDescription(), 1);
                } else {
                    String msg = JsonParser.getInstance().getField(t, "msg");
                    if (msg != null && !msg.equals("")) {
                        showToast(msg);
                    } else {
                        showToast("支付失败");
                    }
                }
            } catch (Exception e) {
                showToast("支付失败");
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            dismissProgress();
        }
    };

    /**
     * Runs on every change of the penalty pay group: it re-reads the ldbalance and ldgivemoney
     * extras, null counting as 0.0, and re-evaluates whether penaltyRadio can cover the amount
     * currently in penaltyAmountInput.
     */
    private RadioGroup.OnCheckedChangeListener penaltyCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            String balance = getIntent().getStringExtra("ldbalance");
            String gift = getIntent().getStringExtra("ldgivemoney");
            updatePayRadioState(penaltyRadio, penaltyAmountInput,
                    balance != null ? Double.valueOf(balance).doubleValue() : 0.0,
                    gift != null ? Double.valueOf(gift).doubleValue() : 0.0, true);
        }
    };

    /**
     * Answer to requestCouponConfirm. A flag other than "1" shows the server's msg, and a
     * confirmation whose info.id is not the current order id is dropped without any toast. Any
     * JSON or number error, such as a missing pay_type or a non-numeric isVouchers, shows the
     * network-failure toast.
     */
    private AjaxCallBack<String> couponConfirmCallBack = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String t) {
            dismissProgress();
            try {
                JSONObject jsonObject = new JSONObject(t);
                String status = jsonObject.getString("flag");
                if (!status.equals("1")) {
                    showToast(jsonObject.getString("msg"));
                } else if (getOrderId().equals(jsonObject.getJSONObject("info").getString("id"))) {
                    // the coupon is confirmed for this order: pay by the pay_type the server returns
                    String budgetPrice = jsonObject.getJSONObject("info").optString("budget_price");
                    // optString yields "" for a missing budget_price, and an empty value leaves
                    // the stored one untouched.
                    if (!budgetPrice.equals("")) {
                        putStringValue("budgetPrice", budgetPrice);
                    }
                    // The pay type comes from the server reply, not from the mode the user chose;
                    // "1", "2" and "3" pick the three launchers, each reading the amount from
                    // amountInput2 again.
                    String payType = jsonObject.getString("pay_type");
                    int isVouchers = Integer.parseInt(jsonObject.getString("isVouchers"));
                    String couponsVersion = jsonObject.optString("coupons_version");
                    String kimsId = jsonObject.optString("kimsId");
                    String kimsCouponsNum = jsonObject.optString("kimsCouponsNum");
                    if (payType.equals("1")) {
                        startAlipayTopUp(amountInput2, isVouchers, couponsVersion, kimsId, kimsCouponsNum);
                    } else if (payType.equals("2")) {
                        startWxTopUp(amountInput2, isVouchers, couponsVersion, kimsId, kimsCouponsNum);
                    } else if (payType.equals("3")) {
                        startAppConsumePay(amountInput2, isVouchers, couponsVersion, kimsId, kimsCouponsNum);
                    } else {
                        showToast(getString(R.string.get_payType_fail));
                    }
                }
            } catch (Exception e) {
                showToast("网络连接失败");
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            dismissProgress();
            showToast("网络连接失败");
        }
    };

    /**
     * Answer to payOrderMoney. Success and failure both re-enable cashConfirmText, which
     * payOrderMoney disables while the request runs; only flag "1" closes cashDialog.
     */
    private AjaxCallBack<String> moneyCallBack = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String t) {
            dismissProgress();
            if (cashConfirmText != null) {
                cashConfirmText.setEnabled(true);
            }
            try {
                String flag = JsonParser.getInstance().getFlag(t);
                if (flag.equals("1")) {
                    if (cashDialog != null) {
                        cashDialog.dismiss();
                    }
                    showToast("支付成功");
                } else {
                    String msg = JsonParser.getInstance().getField(t, "msg");
                    if (msg != null && !msg.equals("")) {
                        showToast(msg);
                    } else {
                        showToast("网络连接失败");
                    }
                }
            } catch (Exception e) {
                showToast("网络连接失败");
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            dismissProgress();
            if (cashConfirmText != null) {
                cashConfirmText.setEnabled(true);
            }
            showToast("网络连接失败");
        }
    };

    private AjaxCallBack<String> penaltyCallBack = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String t) {
            dismissProgress();
            try {
                String flag = JsonParser.getInstance().getFlag(t);
                if (flag.equals("1")) {
                    showToast("支付成功");
                    finish();
                } else {
                    String msg = JsonParser.getInstance().getField(t, "msg");
                    if (msg != null && !msg.equals("")) {
                        showToast(msg);
                    } else {
                        showToast("网络连接失败");
                    }
                }
            } catch (Exception e) {
                showToast("网络连接失败");
            }
        }
    };

    /**
     * Registered in registerMessageReceivers for special fare types; push broadcasts carry their
     * payload in the "message" extra.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleOrderPush(intent.getStringExtra("message"));
        }
    };

    /**
     * A hint broadcast triggers a silent fare refresh through requestEverMoneyAuto, whose answer
     * rewrites amountInput2 and re-judges the balance option.
     */
    private BroadcastReceiver hintReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestEverMoneyAuto(0);
        }
    };

    boolean isCheckingOut = false;

    /**
     * Answer to the fare refresh. Success cancels any queued refresh message 32 and timeoutTask,
     * so an older queued poll does not run after the fresh value arrived. A non-empty sum is
     * written to the field with its suffix and the balance option is re-judged against it; parse
     * errors are swallowed and leave the field as it was.
     */
    private AjaxCallBack<String> evermoneyCallBack = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String t) {
            retryCount2 = 0;
            mainHandler2.removeMessages(32);
            mainHandler2.removeCallbacks(timeoutTask);
            dismissProgress();
            try {
                String flag = JsonParser.getInstance().getFlag(t);
                if (flag.equals("1")) {
                    String sum = JsonParser.getInstance().getField(t, "sum");
                    if (sum != null && !sum.equals("")) {
                        // For sum "35.5" the field shows 35.5 with the suffix, and
                        // updateBalanceOption compares 35.5 with balance plus gift plus the
                        // checked coupon.
                        amountInput2.setText(sum + getString(2131231284));
                        updateBalanceOption(Double.parseDouble(sum), false);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            dismissProgress();
            showToast("网络连接失败");
        }
    };

    boolean isLoading = false;
    int pollCount = 0;

    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (cashDialog != null) {
                cashDialog.dismiss();
                cashDialog = null;
            }
            isLoading = false;
            showToast("网络繁忙，请稍后再试");
        }
    };

    // 重新获取金额后按支付模式发起支付: only when the stored, the shown and the server's amount agree
    private AjaxCallBack<String> everMoneyRetryCallBack = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String t) {
            dismissProgress();
            try {
                String flag = JsonParser.getInstance().getFlag(t);
                if (!flag.equals("1")) {
                    String msg = JsonParser.getInstance().getField(t, "msg");
                    if (msg != null && !msg.equals("")) {
                        showToast(msg);
                    } else {
                        showToast("网络连接失败");
                    }
                    return;
                }
            } catch (Exception e) {
                showToast("网络连接失败");
                return;
            }
            // The fare object is nested twice: getData(t) yields the outer data, and its "data"
            // field holds et, money, otime, length, nmoney, tmoney and payType.
            String data = JsonParser.getInstance().getField(JsonParser.getInstance().getData(t), "data");
            String money = JsonParser.getInstance().getField(data, "money");
            String endPrice = JsonParser.getInstance().getField(data, "et");
            // text and leaveMoney are read before the steps below overwrite amountInput2 and the
            // speMoneyBill entry, so they still hold the amount the user saw and the previously
            // stored fare; read later, they would only ever compare the new value with itself.
            String text = amountInput2.getText().toString().trim().replaceAll(getString(2131231284), "");
            String leaveMoney = getBundleString("speMoneyBill");
            // the fresh fee breakdown is kept and shown ("speDistanceBill" the distance, "speDistanceBillMoney" its fee)
            String[] keys = {"endThePrici", "speMoneyBill", "speOtimeBill", "speDistanceBill", "speDistanceBillMoney", "speOtimeBillMoney"};
            String[] fields = {"et", "money", "otime", "length", "nmoney", "tmoney"};
            // Each of the six values goes both to the "orRecord" preferences, so a restarted page
            // can rebuild orderBundle in initViews, and into orderBundle for this page.
            SharedPreferences.Editor editor = getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
            for (int i = 0; i < keys.length; i++) {
                String value = JsonParser.getInstance().getField(data, fields[i]);
                editor.putString(keys[i], value);
                putStringValue(keys[i], value);
            }
            editor.commit();
            specialFeeView.setText(money);
            distanceView.setText(JsonParser.getInstance().getField(data, "length"));
            timeView.setText(JsonParser.getInstance().getField(data, "otime"));
            distanceFeeView.setText(JsonParser.getInstance().getField(data, "nmoney"));
            timeFeeView.setText(JsonParser.getInstance().getField(data, "tmoney"));
            // The field is rewritten only when it differs, since every setText also fires
            // onTextChanged and recalculates the button total.
            if (!amountInput2.getText().toString().trim().equals(money + getString(2131231284))) {
                amountInput2.setText(money + getString(2131231284));
            }
            // Payment starts only when et is a positive integer and the stored, shown and server
            // amounts are the same string. Example: all three "35.00" with payType "1" calls
            // submitOrderPay with modeTwo; if the server now says "36.00", field and breakdown are
            // refreshed but nothing is paid, so the user sees the new fare before confirming
            // again.
            if (leaveMoney != null && !leaveMoney.equals("") && !text.equals("")) {
                if (endPrice == null || endPrice.equals("") || Integer.parseInt(endPrice) <= 0) {
                    showToast(getString(R.string.confirm_paid_corresponding_abnormal));
                } else if (leaveMoney.equals(text) && text.equals(money)) {
                    // Server payType to pay mode: "0" modeOne, "1" modeTwo, "2" modeThree, and "3"
                    // opens the continue dialog for a balance payment; any other value starts
                    // nothing.
                    String payType = JsonParser.getInstance().getField(data, "payType");
                    if (payType.equals("0")) {
                        submitOrderPay(getOrderType(), modeOne);
                    } else if (payType.equals("1")) {
                        submitOrderPay(getOrderType(), modeTwo);
                    } else if (payType.equals("2")) {
                        submitOrderPay(getOrderType(), modeThree);
                    } else if (payType.equals("3")) {
                        showContinueDialog();
                    }
                }
            } else if (endPrice != null && !endPrice.equals("") && Integer.parseInt(endPrice) > 0) {
                showToast(getString(R.string.please_input_latest_amount));
            } else {
                showToast(getString(R.string.please_get_latest_amount));
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            dismissProgress();
            showToast("网络连接失败");
        }
    };

    int retryCount2 = 0;

    /**
     * Main-thread handler for the fare poll: message 32, sent by loadData for special fare types
     * other than 5, calls requestEverMoneyAuto(0); evermoneyCallBack and onDestroy remove pending
     * 32 messages.
     */
    Handler mainHandler2 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 32:
                    requestEverMoneyAuto(0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returned by getShareListener and reports the outcome of the share dialog opened in shareTour
     * with a toast.
     */
    private IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            showToast("分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            showToast("分享失败，请重新请求");
        }

        @Override
        public void onCancel() {
            showToast("取消分享");
        }
    };

    /**
     * Builds couponOptions from the order bundle: couponsNum and couponsStandard describe the bill
     * coupon, kimsSecurities is a JSON object describing a voucher. bigMoney is couponsNum minus
     * couponsStandard, or -1 when either is empty, so the bill coupon appears only when couponsNum
     * is neither empty nor "0" and is at least the standard; couponsNum 20 with standard 10 gives
     * 10 and adds an entry with id "-1" and amount 10. Any exception, from bad numbers or JSON, is
     * swallowed and keeps what was added so far.
     */
    final void loadCoupons() {
        try {
            int emptyCount = 0;
            String couponsNum = getBundleString("couponsNum");
            String couponsStandard = getBundleString("couponsStandard");
            couponOptions = new ArrayList<KimsSecuritiesBean>();
            String kimsSecuritiesString = getBundleString("kimsSecurities");

            BigDecimal bigMoney = couponsNum != null && !couponsNum.equals("") && couponsStandard != null && !couponsStandard.equals("")
                    ? new BigDecimal(couponsNum).subtract(new BigDecimal(couponsStandard)) : BigDecimal.ONE.negate();

            if (couponsNum != null && !couponsNum.equals("") && !couponsNum.equals("0") && bigMoney.doubleValue() >= 0
                    || kimsSecuritiesString != null && !kimsSecuritiesString.equals("")
                    && !kimsSecuritiesString.equals("null")) {
                KimsSecuritiesBean noSecBean = new KimsSecuritiesBean();
                noSecBean.setChecked(true);
                noSecBean.setKimsId("0");
                noSecBean.setKimsContent(getString(2131231037));
                noSecBean.setKimsMount("0");
            }

            int kimCount = couponOptions == null ? 0 : couponOptions.size();

            if (couponsNum != null && !couponsNum.equals("") && !couponsNum.equals("0") && bigMoney.doubleValue() >= 0) {
                KimsSecuritiesBean couponsSecBean = new KimsSecuritiesBean();
                // An entry starts checked only when the list was empty before it, so the first
                // option added becomes the default choice.
                if (kimCount > 0) {
                    couponsSecBean.setChecked(false);
                } else {
                    couponsSecBean.setChecked(true);
                }
                couponsSecBean.setKimsId("-1");
                couponsSecBean.setKimsContent("优惠券" + couponsStandard + "元");
                couponsSecBean.setKimsMount(couponsStandard);
                couponOptions.add(couponsSecBean);
                allCoupons.add(couponsSecBean);
            }

            // kimsSecurities is skipped when empty or the literal "null"; otherwise id, name and
            // denomination are all required, and a missing one throws into the catch without
            // adding the voucher.
            if (kimsSecuritiesString != null && !kimsSecuritiesString.equals("") && !kimsSecuritiesString.equals("null")) {
                JSONObject kimsSecurities = new JSONObject(kimsSecuritiesString);
                int kimsCount = couponOptions != null ? couponOptions.size() : emptyCount;
                String id = kimsSecurities.getString("id");
                String name = kimsSecurities.getString("name");
                String mount = kimsSecurities.getString("denomination");
                KimsSecuritiesBean securitiesBean = new KimsSecuritiesBean();
                if (kimsCount > 0) {
                    securitiesBean.setChecked(false);
                } else {
                    securitiesBean.setChecked(true);
                }
                securitiesBean.setKimsContent(name);
                securitiesBean.setKimsMount(mount);
                securitiesBean.setKimsId(id);
                couponOptions.add(securitiesBean);
                allCoupons.add(securitiesBean);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first entry whose checked flag is set, or null when none is; updateBalanceOption
     * and requestMidPhone use it to count the chosen coupon.
     */
    private KimsSecuritiesBean getCheckedCoupon() {
        if (couponOptions == null && couponOptions.size() <= 1) {
            return null;
        }

        for (KimsSecuritiesBean item : couponOptions) {
            if (item.isChecked()) {
                return item;
            }
        }

        return null;
    }

    /**
     * Shows the bundle's couponsDes text in a plain dismissable dialog; without a bundle the
     * message is empty.
     */
    private void showCouponDescription() {
        AlertDialog dlg = new AlertDialog.Builder(getActivityContext()).create();
        dlg.setTitle("提示");
        dlg.setMessage(orderBundle == null ? "" : orderBundle.getString("couponsDes"));
        dlg.setCanceledOnTouchOutside(true);
        dlg.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * Order types 2, 3, 4 and 7, plus any type isValueInArray accepts, take the special fare path
     * in which the fare is re-fetched before paying. Types 1 and 5 are tested separately by the
     * callers, and orderType must not be null because equals is called on it.
     */
    private boolean isSpecialOrderType(String orderType) {
        return orderType.equals(String.valueOf(2)) || orderType.equals(String.valueOf(3))
                || orderType.equals(String.valueOf(4)) || orderType.equals(String.valueOf(7))
                || isValueInArray(orderType);
    }

    /**
     * Confirm button handler for fares. Special types go through requestEverMoneyPay(1, code),
     * whose answer pays only after the fare check; types 1 and 5 go straight to submitOrderPay or,
     * for balance, the continue dialog. By radio: balancePayRadio sends code 3 or opens the
     * dialog, 2131690309 code 1 or modeTwo, 2131690310 code 0 or modeOne, 2131690311 code 2 or
     * modeThree. Other order types and an unchecked group do nothing.
     */
    private void submitByPayMode() {
        String orderType = getOrderType();

        switch (payMethodGroup.getCheckedRadioButtonId()) {
            case 2131690308://余额支付
                if (isSpecialOrderType(orderType)) {
                    requestEverMoneyPay(1, modeThree);
                } else if (orderType.equals(String.valueOf(1)) || orderType.equals(String.valueOf(5))) {
                    showContinueDialog();
                }
                break;
            case 2131690309:
                if (isSpecialOrderType(orderType)) {
                    requestEverMoneyPay(1, modeOne);
                } else if (orderType.equals(String.valueOf(1)) || orderType.equals(String.valueOf(5))) {
                    submitOrderPay(orderType, modeTwo);
                }
                break;
            case 2131690310:
                if (isSpecialOrderType(orderType)) {
                    requestEverMoneyPay(1, 0);
                } else if (orderType.equals(String.valueOf(1)) || orderType.equals(String.valueOf(5))) {
                    submitOrderPay(orderType, modeOne);
                }
                break;
            case 2131690311:
                if (isSpecialOrderType(orderType)) {
                    requestEverMoneyPay(1, modeTwo);
                } else if (orderType.equals(String.valueOf(1)) || orderType.equals(String.valueOf(5))) {
                    submitOrderPay(orderType, modeThree);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fare balance payment, reached from the continue dialog. It returns silently without network
     * or when balancePayRadio is not checked. The first coupon's id becomes a coupon code (-1
     * gives 1, positive gives 2, otherwise 0), and couponsVersion is sent only with the bill
     * coupon. checkCouponValid runs with isFull false for order type "0" and true otherwise; when
     * it returns false it has shown an error or already posted a balance payment, so nothing more
     * is sent here.
     */
    final void submitAmountPay() {
        if (!isNetworkConnected()) {
            return;
        }

        if (!balancePayRadio.isChecked()) {
            return;
        }

        String kimsCouponsNum0 = null;
        int kimsCount = 0;
        // 只取第一张优惠券
        for (KimsSecuritiesBean item : couponOptions) {
            kimsCount = Integer.parseInt(item.getKimsId());
            kimsCouponsNum0 = item.getKimsMount();
            break;
        }

        // With no coupon options kimsCount stays 0, so couponCode is 0 and the version is empty.
        String couponsVersionDefault = kimsCount == -1 ? getBundleString("couponsVersion") : "";

        int couponCode = 0;
        if (kimsCount == -1) {
            couponCode = 1;
        } else if (kimsCount > 0) {
            couponCode = 2;
        }

        if (checkCouponValid(getOrderType().equals("0") ? false : true, couponCode, String.valueOf(kimsCount))) {
            String rechargeString = amountInput2.getText().toString().trim();
            if (rechargeString != null) {
                rechargeString = rechargeString.replaceAll("元", "").trim();
            }

            double postedRechargeMoney;

            // The coupon is taken off the amount but never below zero: amount "25" with a coupon
            // of "10" gives 15, amount "8" with the same coupon gives 0.0.
            if (kimsCouponsNum0 != null && !kimsCouponsNum0.equals("")) {
                double kimMoney = Double.parseDouble(kimsCouponsNum0);
                if (Double.parseDouble(rechargeString) <= kimMoney) {
                    postedRechargeMoney = 0.0;
                } else {
                    postedRechargeMoney = ArithmeticUtils.subtract(rechargeString, kimsCouponsNum0);
                }
            } else {
                postedRechargeMoney = Double.parseDouble(rechargeString);
            }

            requestBalancePay(postedRechargeMoney, rechargeString, couponsVersionDefault, kimsCount);
        }
    }

    /**
     * Starts the top-up payment: an empty field counts as "0", the suffix from string 2131231183
     * is removed, and the checked top-up radio picks the launcher; with no radio checked nothing
     * starts. The int 1 passed to each launcher equals getPayMode for the top-up flow, as 3, 2 and
     * 5 do for the penalty, invoice and rental submits below.
     */
    private void submitTopUp() {
        int checkedId = topUpTypeGroup.getCheckedRadioButtonId();
        String rechargeString = topUpAmountInput.getText() != null
                && !topUpAmountInput.getText().toString().trim().equals("") ?
                topUpAmountInput.getText().toString() : "0";
        // The suffix removed here is the one loadData appends to the preset top-up amount.
        String moneyTopUp = rechargeString.replaceAll(getString(2131231183), "").trim();

        switch (checkedId) {
            case 2131690372:
                startAlipayOrder(moneyTopUp, "畅途出行充值", 1, null, null, null);
                break;
            case 2131690373:
                startWxOrder(moneyTopUp, "畅途出行充值", 1, null, null, null);
                break;
            case 2131690374:
                startAppConsume(moneyTopUp, "畅途出行充值", 1, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * Pays the penalty named by the ldamagesID extra with the amount from penaltyAmountInput,
     * suffix removed. An empty amount or exactly "0" starts nothing, while a text such as "0.00"
     * passes this test. The fourth radio pays from the balance through requestBalancePayByAmount,
     * the others start an external payment.
     */
    private void submitPenaltyPay() {
        String postedRecharge = penaltyAmountInput.getText() != null ?
                penaltyAmountInput.getText().toString().trim() : null;

        if (postedRecharge == null) {
            return;
        }

        if (postedRecharge != null) {
            postedRecharge = postedRecharge.replaceAll(getString(2131231284), "");
        }

        // The penalty id comes from the intent each time, so it stays valid as long as the
        // activity's intent is unchanged.
        String orderId = getIntent().getStringExtra("ldamagesID");
        int checkedId = penaltyPayGroup.getCheckedRadioButtonId();
        if (postedRecharge != null && !postedRecharge.equals("") && !postedRecharge.equals("0")) {
            switch (checkedId) {
                case 2131690275:
                    startAlipayOrder(postedRecharge, "畅途出行违约金支付", 3, null, orderId, null);
                    break;
                case 2131690276:
                    startWxOrder(postedRecharge, "畅途出行违约金支付", 3, null, orderId, null);
                    break;
                case 2131690277:
                    startAppConsume(postedRecharge, "畅途出行违约金支付", 3, null, orderId);
                    break;
                case 2131690278:
                    requestBalancePayByAmount(postedRecharge, orderId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same steps as submitPenaltyPay for the invoice flow; the order id is that of the
     * InvoiceInfoBean restored from the invoiceParaMsg extra in initViews, so the bean has to be
     * present.
     */
    private void submitInvoicePay() {
        String postedRecharge = invoiceAmountInput.getText() != null ?
                invoiceAmountInput.getText().toString().trim() : null;

        if (postedRecharge == null) {
            return;
        }

        if (postedRecharge != null) {
            postedRecharge = postedRecharge.replaceAll(getString(2131231284), "");
        }

        String orderId = invoiceInfoBean.getId();
        int checkedId = invoicePayGroup.getCheckedRadioButtonId();
        if (postedRecharge != null && !postedRecharge.equals("") && !postedRecharge.equals("0")) {
            switch (checkedId) {
                case 2131690323:
                    startAlipayOrder(postedRecharge, "畅途出行发票运费支付", 2, null, orderId, null);
                    break;
                case 2131690324:
                    startWxOrder(postedRecharge, "畅途出行发票运费支付", 2, null, orderId, null);
                    break;
                case 2131690325:
                    startAppConsume(postedRecharge, "畅途出行发票运费支付", 2, null, orderId);
                    break;
                case 2131690326:
                    requestBalancePayByAmount(postedRecharge, orderId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same steps for car rental: orderId is the rental number and carId the car id. The car id
     * reaches the Alipay and WeChat launchers but not startAppConsume, and for a balance payment
     * requestBalancePayByAmount adds it as c_id on its own.
     */
    private void submitRentalPay() {
        String postedRecharge = rentalAmountInput.getText() != null ?
                rentalAmountInput.getText().toString().trim() : null;

        if (postedRecharge == null) {
            return;
        }

        if (postedRecharge != null) {
            postedRecharge = postedRecharge.replaceAll(getString(2131231284), "");
        }

        String orderId = carRentalBean.getDdh_number();
        String carId = carRentalBean.getCid();
        int checkedId = rentalPayGroup.getCheckedRadioButtonId();
        if (postedRecharge != null && !postedRecharge.equals("") && !postedRecharge.equals("0")) {
            switch (checkedId) {
                case 2131690291:
                    startAlipayOrder(postedRecharge, "租车支付", 5, null, orderId, carId);
                    break;
                case 2131690292:
                    startWxOrder(postedRecharge, "租车支付", 5, null, orderId, carId);
                    break;
                case 2131690293:
                    startAppConsume(postedRecharge, "租车支付", 5, null, orderId);
                    break;
                case 2131690294:
                    requestBalancePayByAmount(postedRecharge, orderId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks the network through LoadingManager, then pays with payOrderMoney at once when there
     * are no coupons or none is checked; with a checked coupon it first shows a two-button dialog
     * whose right button proceeds. The custom view is set after show() because AlertDialog
     * installs its own layout when first shown and would replace a view set earlier.
     */
    final void confirmPayment() {
        LoadingManager loadingManager = LoadingManager.getInstance(getActivityContext());
        if (loadingManager.ensureNetwork() == false) {
            return;
        }

        boolean hasChecked = false;
        if (couponOptions != null) {
            for (KimsSecuritiesBean item : couponOptions) {
                if (item.isChecked()) {
                    hasChecked = true;
                    break;
                }
            }
        }

        if (couponOptions == null || couponOptions.size() == 0 || hasChecked == false) {
            payOrderMoney();
            return;
        }

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivityContext()).create();
        View view = LayoutInflater.from(getActivityContext()).inflate(2130903152, null);

        TextView alertContent = (TextView) view.findViewById(2131690132);
        TextView rightButton = (TextView) view.findViewById(2131690134);
        TextView leftButton = (TextView) view.findViewById(2131690133);
        alertContent.setText(getString(2131231006));
        rightButton.setText(getString(2131230958));
        leftButton.setText(getString(2131230959));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                payOrderMoney();
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        alertDialog.getWindow().setContentView(view);
    }

    /**
     * Reports a cash payment for the stored order. It stops silently without a uid or without the
     * orderReRecord JSON in the "orRecord" preferences; the order id is that JSON's oid field and
     * the amount is amountInput2 without its suffix. cashConfirmText stays disabled until
     * moneyCallBack answers, so the confirm text cannot send a second report while the first runs.
     */
    final void payOrderMoney() {
        String userId = getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid", null);
        if (userId == null || userId.equals("")) {
            return;
        }

        String currentOrderString = getSharedPreferences("orRecord", Context.MODE_PRIVATE).getString("orderReRecord", null);
        if (currentOrderString == null || currentOrderString.equals("")) {
            return;
        }

        // The amount is sent as the field's text, not re-parsed, so the server receives exactly
        // what the user saw.
        String money = amountInput2.getText().toString().trim().replaceAll(getString(2131231284), "");
        String token = getToken();
        String orderId = JsonParser.getInstance().getField(currentOrderString, "oid");
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("or_id", orderId);
        ajaxParams.put("money", money);

        if (userId != null && !userId.equals("")) {
            ajaxParams.put("uid", userId);
            ajaxParams.put("p_id", userId);
        }

        if (token != null && !token.equals("")) {
            ajaxParams.put("token", SecretTextCipher.getInstance().encrypt(token));
        }

        getOrderType();
        ajaxParams.put("p_id", getUid() == null ? "" : getUid());
        ajaxParams.put("orid", orderId);
        if (cashConfirmText != null) {
            cashConfirmText.setEnabled(false);
        }

        postRequest("https://api.ridepay.example/xxx/index.php/Sectionpa_v_1/money/money", ajaxParams, moneyCallBack);
    }

    /**
     * Listens for two custom actions, one carrying order pushes and one signalling a fare hint;
     * both require senders to hold MyApplication.MESSAGE_PERMISSION. Only loadData calls this, and
     * only for special fare types and type 5, so onDestroy must tolerate receivers that were never
     * registered.
     */
    private void registerMessageReceivers() {
        IntentFilter mntentFilter = new IntentFilter();
        mntentFilter.addAction("android.intent.category.MessageReceiver");
        // 定义过滤等级  这里是优先级 值越高越优先
        mntentFilter.setPriority(1000);
        // 注册接收器
        registerReceiver(messageReceiver, mntentFilter, MyApplication.MESSAGE_PERMISSION, null);

        IntentFilter hintFilter = new IntentFilter();
        hintFilter.addAction("android.intent.category.MessageHint");
        hintFilter.setPriority(1000);
        registerReceiver(hintReceiver, hintFilter, MyApplication.MESSAGE_PERMISSION, null);
    }

    /**
     * Returns the amount with the literal 元 removed when it matches the pattern, otherwise shows
     * toast string 2131231250 and returns null. The pattern accepts "12", "12.", "12.5" and ".5"
     * and rejects "", "-3", "1,000" and any other trailing text.
     */
    private String readAmountInput(EditText amountInput) {
        String postedRechargeText = amountInput.getText().toString().trim();
        String result;
        if (postedRechargeText != null && !postedRechargeText.equals("")
                && postedRechargeText.replaceAll("元", "").trim().matches("\\d+(\\.\\d*)?|\\.\\d+")) {
            result = postedRechargeText.replaceAll("元", "").trim();
        } else {
            showToast(getActivityContext().getResources().getString(2131231250));
            result = null;
        }
        return result;
    }

    /**
     * Posts a balance payment of amount for the current order: isTopUp comes from
     * mapPayModeCode(payEnterType), c_id is the coupon id (-1 bill coupon, 0 none, positive
     * voucher) and the token is encrypted with SecretTextCipher. The answer goes to
     * balancePayCallBack.
     */
    private void requestBalancePay(double postedMoney, String amount, String version, int kimsId) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("isTopUp", mapPayModeCode(payEnterType));
        ajaxParams.put("p_id", getUid());
        ajaxParams.put("or_id", getOrderId());
        ajaxParams.put("token", SecretTextCipher.getInstance().encrypt(getToken()));
        ajaxParams.put("amount", String.valueOf(amount));
        ajaxParams.put("c_id", String.valueOf(kimsId));
        showProgress();
        postRequest("https://api.ridepay.example/xxx/index.php/Sectionpa_v_1/Balance/balancepay",
                ajaxParams, balancePayCallBack);
    }

    /**
     * Enables or disables balancePayRadio for a fare of mount. With a non-zero bundle balance, the
     * money available is balance plus giveMoney plus the checked coupon's amount cut to an int;
     * below a positive mount the radio is disabled and, unless 2131690309 or 2131690310 is already
     * checked, 2131690309 is checked instead. Example: balance 5, gift 2, coupon 3.9 give 5 + 2 +
     * 3 = 10, so a fare of 12 disables balance payment and a fare of 10 keeps it.
     */
    private void updateBalanceOption(double mount, boolean beforeShow) {
        Drawable checked = getResources().getDrawable(2130838134);
        Drawable disabled = getResources().getDrawable(2130838035);
        Drawable none = getResources().getDrawable(2130838034);
        checked.setBounds(0, 0, checked.getMinimumWidth(), checked.getMinimumHeight());
        disabled.setBounds(0, 0, disabled.getMinimumWidth(), disabled.getMinimumHeight());
        none.setBounds(0, 0, none.getMinimumWidth(), none.getMinimumHeight());

        double balanceMoney = (orderBundle != null && getBundleString("balance") != null) ?
                Double.parseDouble(getBundleString("balance")) : 0.0;
        if (orderBundle != null && getBundleString("balance") != null && !getBundleString("balance").equals("")
                && !getBundleString("balance").equals("0") && balanceMoney != 0.0) {
            double giveMoney = TextUtils.isEmpty(getBundleString("giveMoney")) ? 0.0 : Double.parseDouble(getBundleString("giveMoney"));
            double balanceOrMoney = Double.parseDouble(getBundleString("balance"));
            double b = ArithmeticUtils.add(giveMoney, balanceOrMoney);
            int standardMoney = 0;
            KimsSecuritiesBean kimsBean = getCheckedCoupon();
            if (kimsBean != null) {
                String kimId = kimsBean.getKimsId();
                if (kimId != null && !kimId.equals("") && !kimId.equals("0")) {
                    if (kimId.equals("-1") || Integer.parseInt(kimId) > 0) {
                        standardMoney = (int) Double.parseDouble(kimsBean.getKimsMount());
                    }
                } else {
                    standardMoney = 0;
                }
            }

            String nextStr = getString(2131231231) + "\n(余额:" + balanceOrMoney + "元、赠送:" + giveMoney + "元)";
            if (ArithmeticUtils.add(b, standardMoney) < mount && mount > 0.0) {
                balancePayRadio.setCompoundDrawables(disabled, null, checked, null);
                balancePayRadio.setText(makeColoredSpan(nextStr, getResources().getColor(2131558471), 23,
                        6, nextStr.length()));
                balancePayRadio.setTextColor(getResources().getColor(2131558471));
                balancePayRadio.setEnabled(false);
                if (payMethodGroup.getCheckedRadioButtonId() != 2131690309
                        && payMethodGroup.getCheckedRadioButtonId() != 2131690310) {
                    payMethodGroup.check(2131690309);
                }
            } else {
                balancePayRadio.setCompoundDrawables(none, null, checked, null);
                balancePayRadio.setText(makeColoredSpan(nextStr, getResources().getColor(2131558471), 23,
                        6, nextStr.length()));
                balancePayRadio.setTextColor(getResources().getColor(2131558429));
                balancePayRadio.setEnabled(true);
            }
        } else {
            // Without a usable balance, mount is not consulted: the radio is disabled whenever
            // amountMoney is positive, and enabled with a zero-balance text when amountMoney is
            // empty or zero.
            String balance0 = orderBundle != null && !orderBundle.equals("") && getBundleString("balance") != null
                    && !getBundleString("balance").equals("") ? getBundleString("balance") : "0";
            String giveMoney0 = orderBundle != null && !orderBundle.equals("") && getBundleString("giveMoney") != null
                    && !getBundleString("giveMoney").equals("") ? getBundleString("giveMoney") : "0";
            String hasReceivedString = getString(2131231231);
            String balanceString = "\n(余额:" + balance0 + "元、赠送:" + giveMoney0 + "元)";
            balancePayRadio.setCompoundDrawables(disabled, null, checked, null);

            String m;
            if (orderBundle == null) {
                m = "0.00";
            } else if (orderBundle.getString("amountMoney").equals("")) {
                m = "0.00";
            } else {
                m = orderBundle.getString("amountMoney");
            }

            // A positive amountMoney here means there is something to pay but no balance, so
            // another pay radio is forced on in the same way as above.
            if (!TextUtils.isEmpty(m) && Double.valueOf(m) > 0.0) {
                SpannableStringBuilder styleBuilder1 = makeColoredSpan(hasReceivedString,
                        getResources().getColor(2131558471), DensityUtils.dp2px(15.0F), 0, hasReceivedString.length());
                SpannableStringBuilder styleBuilder2 = makeColoredSpan(balanceString,
                        getResources().getColor(2131558471), 23, 0, balanceString.length());
                balancePayRadio.setText(styleBuilder1.toString() + styleBuilder2.toString());
                balancePayRadio.setTextColor(getResources().getColor(2131558471));
                balancePayRadio.setChecked(false);
                balancePayRadio.setEnabled(false);
                if (payMethodGroup.getCheckedRadioButtonId() != 2131690309
                        && payMethodGroup.getCheckedRadioButtonId() != 2131690310) {
                    payMethodGroup.check(2131690309);
                }
            } else {
                String str = getString(2131231231) + "\n(余额:0元、赠送:0元)";
                balancePayRadio.setCompoundDrawables(none, null, checked, null);
                balancePayRadio.setText(makeColoredSpan(str, getResources().getColor(2131558471), 23,
                        6, str.length()));
                balancePayRadio.setTextColor(getResources().getColor(2131558429));
                balancePayRadio.setEnabled(true);
            }
        }
    }

    /**
     * Asks the server for the current fare with progress shown, sending payType as the chosen pay
     * code; uid, or_id and token are added only when present.
     */
    private void requestEverMoneyPay(int couponCode, int payType) {
        AjaxParams ajaxParams = new AjaxParams();
        if (getUid() != null) {
            ajaxParams.put("uid", getUid());
            ajaxParams.put("p_id", getUid());
        }

        if (getOrderId() != null) {
            ajaxParams.put("or_id", getOrderId());
        }

        String token = getToken();
        if (token != null && !token.equals("")) {
            ajaxParams.put("token", SecretTextCipher.getInstance().encrypt(token));
        }

        ajaxParams.put("payType", String.valueOf(payType));
        showProgress();
        // couponCode 0 routes the reply to evermoneyCallBack, which only updates the field; 1
        // routes it to everMoneyRetryCallBack, which checks the amounts and then pays.
        if (couponCode == 0) {
            postRequest("https://api.ridepay.example/xxx/index.php/Sectionpa_v_1/order/evermoney", ajaxParams, evermoneyCallBack);
        } else if (couponCode == 1) {
            postRequest("https://api.ridepay.example/xxx/index.php/Sectionpa_v_1/order/evermoney", ajaxParams, everMoneyRetryCallBack);
        }
    }

    private void animateProgress(final ProgressBar progressBar, final int duration) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int progress = 0;
                if (duration <= 10) {
                    return;
                }
                int sleepTime = duration / 10;
                while (progress < 100) {
                    progress = progress + 1;
                    progressBar.setProgress(progress);
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }).start();
    }

    /**
     * Used by the penalty, invoice and rental flows to decide whether button can pay the amount in
     * input from the balance. The amount, suffix removed, is compared with balance plus giveMoney:
     * above it the button is unchecked and disabled, otherwise, or when the field is empty, it is
     * enabled. Example: amount 30 with balance 20 and gift 5 leaves 5 over and disables it; amount
     * 25 keeps it enabled.
     */
    private void updatePayRadioState(RadioButton button, EditText input, double balance, double giveMoney, boolean refresh) {
        Drawable checked = getResources().getDrawable(2130838134);
        Drawable disabled = getResources().getDrawable(2130838035);
        Drawable none = getResources().getDrawable(2130838034);
        checked.setBounds(0, 0, checked.getMinimumWidth(), checked.getMinimumHeight());
        disabled.setBounds(0, 0, disabled.getMinimumWidth(), disabled.getMinimumHeight());
        none.setBounds(0, 0, none.getMinimumWidth(), none.getMinimumHeight());

        String amountText;
        if (input.getText() != null) {
            amountText = input.getText().toString().trim();
        } else {
            amountText = null;
        }

        if (amountText == null) {
            return;
        }

        if (amountText != null) {
            amountText = amountText.replaceAll(getString(2131231284), "");
        }

        if (amountText != null && !amountText.equals("")) {
            // ArithmeticUtils does the subtraction and addition, so the comparison is made on its
            // result rather than on a raw double sum.
            if (ArithmeticUtils.subtract(Double.valueOf(amountText).doubleValue(), ArithmeticUtils.add(balance, giveMoney)) > 0.0) {
                String hasReceivedString = getString(2131231231);
                String balanceString = "(余额:" + balance + "元、赠送:" + giveMoney + "元)";
                button.setCompoundDrawables(disabled, null, checked, null);
                SpannableStringBuilder styleBuilder1 = makeColoredSpan(hasReceivedString,
                        getResources().getColor(2131558471), DensityUtils.dp2px(15.0F), 0, hasReceivedString.length());
                SpannableStringBuilder styleBuilder2 = makeColoredSpan(balanceString,
                        getResources().getColor(2131558471), 23, 0, balanceString.length());
                button.setText(styleBuilder1.toString() + "\n" + styleBuilder2.toString());
                button.setTextColor(getResources().getColor(2131558471));
                button.setChecked(false);
                button.setEnabled(false);
            } else {
                String nextStr = getString(2131231231) + "\n(余额:" + balance + "元、赠送:" + giveMoney + "元)";
                button.setCompoundDrawables(none, null, checked, null);
                button.setText(makeColoredSpan(nextStr, getResources().getColor(2131558471), 23, 6, nextStr.length()));
                button.setTextColor(getResources().getColor(2131558429));
                button.setEnabled(true);
            }
        } else {
            String nextStr = getString(2131231231) + "\n(余额:" + balance + "元、赠送:" + giveMoney + "元)";
            button.setCompoundDrawables(none, null, checked, null);
            button.setText(makeColoredSpan(nextStr, getResources().getColor(2131558471), 23, 6, nextStr.length()));
            button.setTextColor(getResources().getColor(2131558429));
            button.setEnabled(true);
        }
    }

    /**
     * Concatenates prefix, value and suffix, dropping a null or empty value so "null" never
     * appears; for example ("", null, "·Car") shows "·Car".
     */
    private void setPrefixedText(TextView view, String prefix, String value, String suffix) {
        if (value != null && !value.equals("")) {
            view.setText(prefix + value + suffix);
        } else {
            view.setText(prefix + suffix);
        }
    }

    /**
     * Creates orderBundle on first use, so values restored from the preferences have a place even
     * when the intent carried no bundle; putIntValue and putStringValue do the same.
     */
    private void putFloatValue(String key, float value) {
        if (orderBundle == null) {
            orderBundle = new Bundle();
        }

        if (orderBundle != null) {
            orderBundle.putFloat(key, value);
        }
    }

    /**
     * Fare payment with the chosen pay mode. The first coupon option decides the coupon code: id
     * "-1" gives 1, any other id except "0" gives 2, and "0" or an empty list gives 0. Without a
     * coupon it pays at once through submitPayByType; with one it asks the server first in
     * requestCouponConfirm, whose answer picks the launcher by the returned pay_type.
     */
    private void submitOrderPay(String orderType, int payMode) {
        String kimsCouponsNum0 = null;
        String kimsCouponsId;
        int couponsCode = 0;

        // 只取第一张优惠券
        if (!couponOptions.isEmpty()) {
            KimsSecuritiesBean item = couponOptions.get(0);
            kimsCouponsId = item.getKimsId();
            if (item.getKimsId().equals("-1")) {
                couponsCode = 1;
            } else if (!kimsCouponsId.equals("0")) {
                couponsCode = 2;
            }
            kimsCouponsNum0 = item.getKimsMount();
        } else {
            kimsCouponsId = null;
            couponsCode = 0;
        }

        if (couponsCode != 1 && couponsCode != 2) {
            submitPayByType(orderType, payMode, couponsCode, getBundleString("couponsVersion"),
                    kimsCouponsId, kimsCouponsNum0);
        } else {
            requestCouponConfirm(orderType, payMode, couponsCode, getBundleString("couponsVersion"),
                    kimsCouponsId, kimsCouponsNum0);
        }
    }

    /**
     * Launches the external payment for a fare. Special types check coupons with isFull true,
     * types 1 and 5 with isFull false, and other types start nothing. The shown amount must not be
     * "0", "" or "0元" and must be at least 0.01 once 元 is removed, so "0.005元" gets a toast;
     * otherwise payMode picks the launcher, and a mode other than the three codes starts nothing.
     */
    private void submitPayByType(String orderType, int payMode, int couponsCode, String couponsVersion, String kimsId, String kimsAccount) {
        if (isSpecialOrderType(orderType)) {
            if (checkCouponValid(true, couponsCode, kimsId)) {
                String rechargeString = amountInput2.getText().toString().trim();
                // The literal tests catch the common zero texts before parsing; parseDouble below
                // still rejects values like "0.00" through the 0.01 limit.
                if (!rechargeString.equals("0") && !rechargeString.equals("") && !rechargeString.equals("0元")) {
                    if (Double.parseDouble(rechargeString.replaceAll("元", "").trim()) < 0.01) {
                        showToast(getString(2131231144));
                    } else if (payMode == modeOne) {
                        startAlipayTopUp(amountInput2, couponsCode, couponsVersion, kimsId, kimsAccount);
                    } else if (payMode == modeTwo) {
                        startWxTopUp(amountInput2, couponsCode, couponsVersion, kimsId, kimsAccount);
                    } else if (payMode == modeThree) {
                        startAppConsumePay(amountInput2, couponsCode, couponsVersion, kimsId, kimsAccount);
                    }
                } else {
                    showToast(getString(2131231144));
                }
            }
        } else if ((orderType.equals(String.valueOf(1)) || orderType.equals(String.valueOf(5)))
                && checkCouponValid(false, couponsCode, kimsId)) {
            String rechargeString = amountInput2.getText().toString().trim();
            if (!rechargeString.equals("0") && !rechargeString.equals("") && !rechargeString.equals("0元")) {
                if (Double.parseDouble(rechargeString.replaceAll("元", "").trim()) < 0.01) {
                    showToast(getString(2131230805));
                } else if (payMode == modeOne) {
                    startAlipayTopUp(amountInput2, couponsCode, couponsVersion, kimsId, kimsAccount);
                } else if (payMode == modeTwo) {
                    startWxTopUp(amountInput2, couponsCode, couponsVersion, kimsId, kimsAccount);
                } else if (payMode == modeThree) {
                    startAppConsumePay(amountInput2, couponsCode, couponsVersion, kimsId, kimsAccount);
                }
            } else {
                showToast(getString(2131230901));
            }
        }
    }

    /**
     * Balance payment for the penalty, invoice and rental flows: isTopUp is getPayMode (3, 2 or 5)
     * and a null token is encrypted as an empty string. The answer goes to balancePayCallBack, the
     * same callback as the fare's balance payment.
     */
    private void requestBalancePayByAmount(String postedRecharge, String or_id) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("p_id", getUid());
        ajaxParams.put("or_id", or_id);
        ajaxParams.put("isTopUp", String.valueOf(getPayMode()));
        ajaxParams.put("token", SecretTextCipher.getInstance().encrypt(getToken() == null ? "" : getToken()));
        ajaxParams.put("amount", String.valueOf(postedRecharge));

        // In mode 5 c_id is the rental's car id, or "0" when the bean or its id is missing; every
        // other mode sends "0".
        if (getPayMode() == Integer.valueOf("5").intValue()) {
            ajaxParams.put("c_id", carRentalBean != null && carRentalBean.getCid() != null ? carRentalBean.getCid() : "0");
        } else {
            ajaxParams.put("c_id", "0");
        }

        showProgress();
        showProgress();
        postRequest("https://api.ridepay.example/xxx/index.php/Sectionpa_v_1/Balance/balancepay", ajaxParams, balancePayCallBack);
    }

    /**
     * Decides whether an external payment is still needed after the coupon. couponsCode 1 marks
     * the bill coupon, 2 a voucher whose amount is looked up in couponOptions by kimsId, other
     * codes none. An invalid amount returns false after readAmountInput's toast. When the coupon
     * covers the whole amount it posts a balance payment with the coupon id and returns false, so
     * callers must not start another payment; true means the rest is to be paid externally.
     */
    private boolean checkCouponValid(boolean isFull, int couponsCode, String kimsId) {
        String couponCb;
        String kimsCb;
        if (couponsCode == 1) {
            couponCb = "1";
            kimsCb = "0";
        } else if (couponsCode == 2) {
            couponCb = "0";
            kimsCb = "1";
        } else {
            couponCb = "0";
            kimsCb = "0";
        }

        String rechargeString = readAmountInput(amountInput2);
        if (rechargeString == null) {
            return false;
        }

        String kimsCost = null;
        if (kimsCb.equals("1")) {
            for (KimsSecuritiesBean bean : couponOptions) {
                if (bean.getKimsId().equals(kimsId)) {
                    kimsCost = bean.getKimsMount();
                    break;
                }
            }
        }

        if (kimsCost == null || kimsCost.equals("")) {
            kimsCost = "0";
        }

        // isFull true: the result is true unless a coupon is used and the amount minus the voucher
        // cost is zero or less. For a bill coupon kimsCost stays "0", so only an amount of 0 or
        // less leads to the direct payment; with a voucher of 10, amount 8 posts it and amount 12
        // returns true.
        if (isFull) {
            Double d1 = Double.parseDouble(rechargeString);
            Double.valueOf(0.0);
            if (!couponCb.equals("1") && !kimsCb.equals("1")
                    || !(Double.valueOf(ArithmeticUtils.subtract(d1.doubleValue(), Double.parseDouble(kimsCost))) <= 0.0)) {
                return true;
            }
            requestBalancePay(0.0, rechargeString,
                    !kimsId.equals("-1") ? getBundleString("couponsVersion") : "",
                    Integer.parseInt(kimsId));
            return false;
        } else {
            // isFull false: amounts below 0.01 get a toast; otherwise the same coverage test
            // applies whatever the coupon code, e.g. amount 8 with a voucher of 10 posts the
            // balance payment and returns false.
            double money = Double.parseDouble(rechargeString);
            if (money < 0.01) {
                showToast(getString(2131230931));
                return false;
            } else if (ArithmeticUtils.subtract(money, Double.parseDouble(kimsCost)) <= 0.0) {
                requestBalancePay(0.0, rechargeString,
                        !kimsId.equals("-1") ? getBundleString("couponsVersion") : "",
                        Integer.parseInt(kimsId));
                return false;
            } else {
                return true;
            }
        }
    }

    private void putIntValue(String key, int value) {
        if (orderBundle == null) {
            orderBundle = new Bundle();
        }

        if (orderBundle != null) {
            orderBundle.putInt(key, value);
        }
    }

    /**
     * Asks the server to confirm the coupon before paying. isFull is true for order types "1" and
     * "2" here, and when checkCouponValid has already paid in full from the coupon nothing is
     * posted. The request carries carType, payType, isVouchers, coupons_version, kimsId and
     * kimsCouponsNum with an encrypted token, and couponConfirmCallBack then launches the payment.
     */
    private void requestCouponConfirm(String orderType, int payMode, int couponsCode, String couponsVersion, String kimsId, String kimsAccount) {
        if (!isNetworkConnected()) {
            return;
        }

        boolean isFull = false;
        // The grouping for isFull here is by the literal types "1" and "2", which differs from the
        // grouping submitPayByType uses for the same coupon check.
        if (orderType.equals("1") || orderType.equals("2")) {
            isFull = true;
        }
        if (!checkCouponValid(isFull, couponsCode, kimsId)) {
            return;
        }

        String token = getToken();

        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("carType", orderType);
        ajaxParams.put("payType", String.valueOf(payMode));
        ajaxParams.put("isVouchers", String.valueOf(couponsCode));
        ajaxParams.put("coupons_version", couponsVersion);
        ajaxParams.put("kimsId", kimsId);
        ajaxParams.put("kimsCouponsNum", kimsAccount);
        ajaxParams.put("token", SecretTextCipher.getInstance().encrypt(token));

        showProgress();
        ajaxParams.put("uid", getUid() == null ? "" : getUid());
        ajaxParams.put("p_id", getUid() == null ? "" : getUid());
        ajaxParams.put("token", SecretTextCipher.getInstance().encrypt(getToken() == null ? "" : getToken()));

        postRequest("https://api.ridepay.example/xxx/index.php/Sectionpa_v_1/order/comfirmCoupons_v3", ajaxParams, couponConfirmCallBack);
    }

    private void putStringValue(String key, String value) {
        if (orderBundle == null) {
            orderBundle = new Bundle();
        }

        if (orderBundle != null) {
            orderBundle.putString(key, value);
        }
    }

    /**
     * Silent form of the fare request, used by message 32 and the hint receiver: no progress
     * dialog, payType "-1", and for both accepted couponCode values the reply goes to
     * evermoneyCallBack, which only refreshes the amount. An encryption error is swallowed so a
     * background poll cannot end the page.
     */
    private void requestEverMoneyAuto(int couponCode) {
        AjaxParams ajaxParams = new AjaxParams();
        if (getUid() != null) {
            ajaxParams.put("uid", getUid());
        }

        if (getOrderId() != null) {
            ajaxParams.put("or_id", getOrderId());
        }

        String token = getToken();
        if (token != null) {
            try {
                if (!token.equals("")) {
                    ajaxParams.put("token", SecretTextCipher.getInstance().encrypt(token));
                }
            } catch (Exception e) {
            }
        }

        // "-1" is sent instead of a real pay code because this request only fetches the fare and
        // never leads to a payment.
        ajaxParams.put("payType", "-1");
        if (couponCode == 0) {
            postRequest("https://api.ridepay.example/xxx/index.php/Sectionpa_v_1/order/evermoney", ajaxParams, evermoneyCallBack);
        } else if (couponCode == 1) {
            postRequest("https://api.ridepay.example/xxx/index.php/Sectionpa_v_1/order/evermoney", ajaxParams, evermoneyCallBack);
        }
    }

    final void handleOrderPush(String message) {
        if (getOrderId() != null && !getOrderId().equals("") && message != null && !message.equals("")
                && JsonParser.getInstance().getFlag(message).equals("12")) {
            String data = JsonParser.getInstance().getField(message, "data");
            if (data != null && !data.equals("")) {
                String oid = JsonParser.getInstance().getField(data, "oid");
                JsonParser.getInstance().getField(data, "length");
                String sum = JsonParser.getInstance().getField(data, "sum");
                if (getOrderId().equals(oid) && amountInput2 != null && sum != null && !sum.equals("")) {
                }
            }
        }
    }

    /**
     * Returns "" when orderBundle is null but null for a key missing from an existing bundle,
     * which is why callers test for both.
     */
    final String getBundleString(String key) {
        return orderBundle == null ? "" : orderBundle.getString(key);
    }

    /**
     * Gives 0 both without a bundle and for a missing key, as Bundle.getInt does by default;
     * getBundleFloat likewise gives 0.0.
     */
    private int getBundleInt(String key) {
        return orderBundle == null ? 0 : orderBundle.getInt(key);
    }

    private float getBundleFloat(String key) {
        return orderBundle == null ? 0.0F : orderBundle.getFloat(key);
    }

    @Override
    protected int getLayoutId() {
        return 2130903101;
    }

    @Override
    public void onIndexSelected(int pageIndex) {
        mainHandler2.obtainMessage(1, pageIndex, 0).sendToTarget();
    }

    @Override
    public void onResultUpdated(int payType, String result) {
    }

    /**
     * Starts a UnionPay payment through UPPayAssistEx with the transaction number tn and mode.
     * When startPay returns 2 or -1, a dialog offers to install the UnionPay plugin; its right
     * button calls installUPPayPlugin, and both buttons close the dialog.
     */
    @Override
    public void launchAlipayPay(Activity activity, String tn, String mode) {
        int startPay = UPPayAssistEx.startPay(this, null, null, tn, mode);
        if (startPay == 2 || startPay == -1) {
            final AlertDialog dialog = new AlertDialog.Builder(this, 2131362012).create();
            View view = LayoutInflater.from(getActivityContext()).inflate(2130903152, null);
            TextView alertContent = (TextView) view.findViewById(2131690132);
            TextView rightButton = (TextView) view.findViewById(2131690134);
            TextView leftButton = (TextView) view.findViewById(2131690133);
            alertContent.setText("完成购买需要安装银联支付控件，是否安装？");
            rightButton.setText(getString(2131230958));
            leftButton.setText(getString(2131230959));
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UPPayAssistEx.installUPPayPlugin(WXPayEntryActivity.this);
                    dialog.dismiss();
                }
            });
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.getWindow().setContentView(view);
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
    }

    /**
     * Click dispatcher for the views given clickHandler in initExtras and loadData. The back
     * button case matches onKeyDown: flow "2" goes back in the web view history when it exists and
     * has one, flows "1" and "3" finish at once, and the fare flow stays open while a stored order
     * is marked orderIsGetOn, otherwise clears the stored order keys and finishes.
     */
    @Override
    protected void onViewClick(View view) {
        String orderType = getOrderType();
        switch (view.getId()) {
            case 2131689761: {
                if (payEnterType != null && payEnterType.equals("2")) {
                    if (webView != null) {
                        // Finishing happens only once the web view has no earlier page, so each
                        // back tap first steps through its history.
                        if (webView.copyBackForwardList().getCurrentIndex() > 0) {
                            webView.goBack();
                            break;
                        }
                        finishAndRemove();
                        webView.loadUrl("");
                    }
                    break;
                }
                if (payEnterType != null && payEnterType.equals("3")) {
                    finishAndRemove();
                    break;
                }
                if (payEnterType != null && payEnterType.equals("1")) {
                    finishAndRemove();
                    break;
                }
                // The stored order keys are cleared before finishing so that the next payment page
                // does not restore this order from the "orRecord" preferences in initViews.
                SharedPreferences sharedPreferences = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                String record = sharedPreferences.getString("orderReRecord", null);
                boolean isGetOn = sharedPreferences.getBoolean("orderIsGetOn", false);
                // A stored order flagged orderIsGetOn keeps the page open, and this click then
                // does nothing at all.
                if (record != null && isGetOn) {
                    break;
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("orderReRecord", null);
                editor.putBoolean("orderIsGetOn", false);
                editor.putString("orRecordPar", null);
                editor.putString("couponsDes", null);
                editor.putString("couponsSimple", null);
                editor.putString("couponsStandard", null);
                editor.putString("couponsVersion", null);
                editor.putString("hasBeenDeducted", null);
                editor.putString("topUpDeducted", null);
                editor.commit();
                finishAndRemove();
                break;
            }
            case 2131689762: {
                // The menu popup gets a transparent background and is focusable and
                // outside-touchable, so a tap outside closes it. doComplaint, forEmergencyHelp and
                // shareTour each dismiss popupWindow first, so they expect this popup to have been
                // shown.
                View popupView = LayoutInflater.from(this).inflate(2130903212, null);
                popupWindow = new PopupWindow(this);
                popupWindow.setContentView(popupView);
                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setAnimationStyle(2131362206);
                ColorDrawable drawable = new ColorDrawable(0);
                popupWindow.setBackgroundDrawable(drawable);
                popupWindow.setFocusable(true);
                popupWindow.showAsDropDown(moreText, 0, 0);
                break;
            }
            case 2131689854: {
                String record = getSharedPreferences("orRecord", Context.MODE_PRIVATE).getString("orderReRecord", null);
                String date = JsonParser.getInstance().getField(record, "date");
                String phoneToCall = JsonParser.getInstance().getField(date, "phone");
                requestShowPhone(0, null);
                break;
            }
            case 2131689872:
                showCouponDescription();
                break;
            // These three ids start submitOrderPay directly with pay modes 1, 2 and 3, skipping
            // the radio group.
            case 2131689873:
                submitOrderPay(orderType, 1);
                break;
            case 2131689874:
                submitOrderPay(orderType, 2);
                break;
            case 2131689875:
                submitOrderPay(orderType, 3);
                break;
            case 2131690279:
                submitPenaltyPay();
                break;
            case 2131690295:
                submitRentalPay();
                break;
            // Reveals the fourth radio of the pay group and hides the link that was tapped.
            case 2131690312:
                ((RadioButton) payMethodGroup.getChildAt(3)).setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
                break;
            // The coupon list is filled only when first asked; the adapter reports check changes
            // to checkChangeListener, sizes the list to its rows, and the link hides itself
            // afterwards.
            case 2131690318:
                couponAdapter = new SecuritiesAdapter(this, couponOptions, checkChangeListener);
                couponListView.setAdapter(couponAdapter);
                couponAdapter.setListViewHeightBasedOnChildren(couponListView);
                view.setVisibility(View.GONE);
                break;
            // confirmPayButton: the choice in the pay radio group decides the path in
            // submitByPayMode.
            case 2131690319:
                submitByPayMode();
                break;
            case 2131690327:
                submitInvoicePay();
                break;
            case 2131690375:
                submitTopUp();
                break;
            default:
                break;
        }
    }

    /**
     * The argument is an amount string; null or blank makes the method read amountInput2 instead.
     * The confirm button then shows that amount minus the checked coupon, floored at zero, in
     * "#.00" format. Example: 25 with a coupon of 10 shows 15.00, and 3 with a coupon of 5 gives
     * ".00", which the leading-zero step turns into 0.00.
     */
    public void requestMidPhone(String phone) {
        String amountText = null;
        if (phone != null && !phone.trim().equals("")) {
            amountText = phone.replaceAll(getString(2131231284), "").trim();
        } else {
            String inputText = amountInput2.getText() == null ? null : amountInput2.getText().toString();
            if (inputText != null) {
                inputText = inputText.replaceAll(getString(2131231284), "").trim();
            }
            if (inputText == null || !inputText.trim().equals("")) {
                amountText = inputText;
            }
        }

        // DecimalFormat "#.00" prints no integer digit for values below 1, e.g. 0.5 as ".50",
        // which is why a "0" prefix is added below.
        DecimalFormat df = new DecimalFormat("#.00");

        String value;
        if (amountText != null) {
            double money = Double.parseDouble(amountText);
            KimsSecuritiesBean securitiesBean = getCheckedCoupon();
            if (securitiesBean == null) {
                value = df.format(money);
            } else {
                String kimsMouts = securitiesBean.getKimsMount();
                if (kimsMouts != null && !kimsMouts.equals("")) {
                    money = ArithmeticUtils.subtract(money, Double.parseDouble(kimsMouts));
                }
                if (money < 0.0) {
                    value = df.format(0L);
                } else {
                    value = df.format(money);
                }
            }
        } else {
            value = df.format(0L);
        }

        if (value.startsWith(".")) {
            value = "0" + value;
        }

        confirmPayButton.setText("确认共计支付" + value + getString(2131231284));
    }

    @Override
    public void onNamesLoaded(String[] addressNames) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Reads the flow from the "enter" extra and restores its data: the TopUpBean for "1", the
     * InvoiceInfoBean for "2", the CarRentalPayBean for "5", nothing for "3", and for fares the
     * orderBundle. The "onCarCall" bundle is replaced by values from the "orRecord" preferences
     * when it lacks balance or speMoneyBill. Driver data then comes from orderReRecord, whose
     * "date" field is itself a JSON string; any missing field ends the parse silently. Both coupon
     * lists are created at the end, in every flow.
     */
    @Override
    protected void initViews() {
        initWxApi();
        payEnterType = getIntent().getStringExtra("enter");
        webUrl = getIntent().getStringExtra("webUrl");
        if (payEnterType != null && payEnterType.equals("1")) {
            topUpMoney = getIntent().getStringExtra("money");
            topUpGiveMoney = getIntent().getStringExtra("giveMoneyTopUp");
            Serializable serializableExtra = getIntent().getSerializableExtra("topUpParaMsg");
            if (serializableExtra != null) {
                topUpBean = (TopUpBean) serializableExtra;
            }
        } else if (payEnterType != null && payEnterType.equals("2")) {
            Serializable serializableExtra = getIntent().getSerializableExtra("invoiceParaMsg");
            if (serializableExtra != null) {
                invoiceInfoBean = (InvoiceInfoBean) serializableExtra;
            }
        } else if (payEnterType == null || !payEnterType.equals("3")) {
            if (payEnterType != null && payEnterType.equals("5")) {
                Serializable serializableExtra = getIntent().getSerializableExtra("carRentalParaMsg");
                if (serializableExtra != null) {
                    carRentalBean = (CarRentalPayBean) serializableExtra;
                }
            } else {
                getOrderId();
                orderBundle = getIntent().getBundleExtra("onCarCall");
                if (orderBundle == null || orderBundle.getString("balance") == null || orderBundle.getString("balance").equals("")
                        || orderBundle.getString("speMoneyBill") == null || orderBundle.getString("speMoneyBill").equals("")) {
                    // 没有随 Intent 传入订单数据时，从本地记录恢复
                    SharedPreferences sharedPreferences = getActivityContext().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                    String orderReRecord = sharedPreferences.getString("orderReRecord", null);
                    String couponsNum = sharedPreferences.getString("couponsNum", "");
                    String couponsDes = sharedPreferences.getString("couponsDes", "");
                    String couponsSimple = sharedPreferences.getString("couponsSimple", "");
                    String couponsStandard = sharedPreferences.getString("couponsStandard", "");
                    String couponsVersion = sharedPreferences.getString("couponsVersion", "");
                    String hasBeenDeducted = sharedPreferences.getString("hasBeenDeducted", "");
                    String topUpDeducted = sharedPreferences.getString("topUpDeducted", "");
                    String budgetPrice = sharedPreferences.getString("budgetPrice", "");
                    String balance = sharedPreferences.getString("balance", "0");
                    String kimsSecurities = sharedPreferences.getString("kimsSecurities", "");
                    String giveMoney = sharedPreferences.getString("giveMoney", "");
                    String usetime = sharedPreferences.getString("usetime", "");
                    String tipD = sharedPreferences.getString("tipD", "");
                    String starLevel = sharedPreferences.getString("starLevel", "");
                    String orderNumberValue = sharedPreferences.getString("orderNumber", "");
                    String endThePrici = sharedPreferences.getString("endThePrici", "");
                    String speMoneyBill = sharedPreferences.getString("speMoneyBill", "");
                    String speDistanceBill = sharedPreferences.getString("speDistanceBill", "");
                    String speDistanceBillMoney = sharedPreferences.getString("speDistanceBillMoney", "");
                    String speOtimeBill = sharedPreferences.getString("speOtimeBill", "");
                    String speOtimeBillMoney = sharedPreferences.getString("speOtimeBillMoney", "");
                    String amountMoney = sharedPreferences.getString("amountMoney", "");
                    int way = sharedPreferences.getInt("way", 0);
                    float price = sharedPreferences.getFloat("price", 0.0F);
                    putStringValue("orderReRecord", orderReRecord);
                    putStringValue("couponsNum", couponsNum);
                    putStringValue("couponsDes", couponsDes);
                    putStringValue("couponsSimple", couponsSimple);
                    putStringValue("couponsStandard", couponsStandard);
                    putStringValue("couponsVersion", couponsVersion);
                    putStringValue("hasBeenDeducted", hasBeenDeducted);
                    putStringValue("topUpDeducted", topUpDeducted);
                    putStringValue("budgetPrice", budgetPrice);
                    putStringValue("balance", balance);
                    putStringValue("kimsSecurities", kimsSecurities);
                    putStringValue("giveMoney", giveMoney);
                    putStringValue("usetime", usetime);
                    putStringValue("tipD", tipD);
                    putStringValue("starLevel", starLevel);
                    putStringValue("orderNumber", orderNumberValue);
                    putStringValue("endThePrici", endThePrici);
                    putStringValue("speMoneyBill", speMoneyBill);
                    putStringValue("speDistanceBill", speDistanceBill);
                    putStringValue("speDistanceBillMoney", speDistanceBillMoney);
                    putStringValue("speOtimeBill", speOtimeBill);
                    putStringValue("speOtimeBillMoney", speOtimeBillMoney);
                    putIntValue("way", way);
                    putFloatValue("price", price);
                    putStringValue("amountMoney", amountMoney);
                }
                String record = getBundleString("orderReRecord");
                try {
                    // The driver's name, car, plate, phone, rating and order count are all read
                    // from the nested "date" object; a failure on one field leaves the later ones
                    // unset.
                    String date = new JSONObject(record).getString("date");
                    JSONObject driverInfo = new JSONObject(date);
                    driverName = driverInfo.getString("name");
                    carName = driverInfo.getString("carName");
                    plateNumber = driverInfo.getString("license_plate");
                    driverPhone = driverInfo.getString("phone");
                    goodRate = driverInfo.getString("haopin");
                    orderNumber = driverInfo.getString("oc");
                    // The order count is written back to the preferences so that a later restore
                    // finds it too.
                    getActivityContext().getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit()
                            .putString("orderNumber", orderNumber).commit();
                } catch (Exception e) {
                }
            }
        }
        couponOptions = new ArrayList<KimsSecuritiesBean>();
        allCoupons = new ArrayList<KimsSecuritiesBean>();
    }

    @Override
    public void onCountChanged(int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected void initListeners() {
        SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("user_id", Context.MODE_PRIVATE);
        // 手机号从第 8 位起的部分经两次处理后作为 Basic 认证的密码
        String s = net.sourceforge.simcpux.a.a(net.sourceforge.simcpux.a.a(preferences.getString("us_phone", "")
                .substring(7), "UTF-8"), "UTF-8");
        String base64Credentials = Base64.encodeToString((preferences.getString("us_phone", "") + ":" + s).getBytes(), Base64.NO_WRAP);
        requestHeaders.put("Authorization", "Basic " + base64Credentials);
        // Coupons are built here because initViews has by now created allCoupons, which
        // loadCoupons adds to.
        loadCoupons();
    }

    /**
     * Binds and fills the views for the current flow. Top-up shows its amount and gift text;
     * invoice and rental show their amount and judge the balance radio with updatePayRadioState;
     * penalty does the same and also watches its radio group; rental returns early. The fare flow
     * binds the driver card and pay controls, shows the discount and tip lines, judges the balance
     * radio with updateBalanceOption, adapts the screen to the order type, then sets the button
     * total and registers with EventBus.
     */
    @Override
    @TargetApi(16)
    protected void loadData() {
        backButton = (ImageButton) findViewById(2131689761);
        titleText = (TextView) findViewById(2131690148);
        moreText = (TextView) findViewById(2131689762);
        topUpPanel = findViewById(2131689863);
        tipText = (TextView) findViewById(2131690305);
        rechargeLayout = (RelativeLayout) findViewById(2131690296);
        payTypeLayout = (RelativeLayout) findViewById(2131689861);
        bottomDivider = findViewById(2131689862);
        topUpAmountInput = (EditText) findViewById(2131690369);
        topUpOptionOne = (RadioButton) findViewById(2131690372);
        topUpOptionTwo = (RadioButton) findViewById(2131690373);
        topUpOptionThree = (RadioButton) findViewById(2131690374);
        topUpButton = (Button) findViewById(2131690375);
        topUpTypeGroup = (RadioGroup) findViewById(2131690371);
        callDriverImage = (ImageView) findViewById(2131689854);
        payLinkText = (TextView) findViewById(2131690303);
        RelativeLayout payLinkLayout = (RelativeLayout) findViewById(2131690302);
        payLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开计价详情页面
                startActivity(new Intent(WXPayEntryActivity.this, MeterInfoActivity.class));
            }
        });
        backButton.setVisibility(View.GONE);
        titleText.setText(getString(2131231278));

        if (payEnterType != null && payEnterType.equals("1")) {
            topUpMoney = getIntent().getStringExtra("money");
            String topUpGiftText = topUpBean != null ? topUpBean.getTxt() : null;
            String topUpMoneyIfTopUpPay = topUpBean != null ? topUpBean.getMoney() : null;

            TextView topUpGiftSeparator = (TextView) findViewById(2131690370);
            if (topUpGiftText != null && !topUpGiftText.equals("")) {
                topUpGiftSeparator.setVisibility(View.VISIBLE);
                topUpGiftSeparator.setText(topUpGiftText);
            } else {
                topUpGiftSeparator.setVisibility(View.GONE);
            }
            bottomDivider.setVisibility(View.GONE);
            payTypeLayout.setVisibility(View.GONE);
            topUpPanel.setVisibility(View.VISIBLE);
            titleText.setText(getString(2131231215));
            moreText.setVisibility(View.GONE);

            if (topUpMoneyIfTopUpPay != null) {
                // The preset amount from the top-up bean gets the suffix that submitTopUp strips
                // again before paying.
                topUpAmountInput.setText(topUpMoneyIfTopUpPay + getString(2131231183));
            }
        } else if (payEnterType != null && payEnterType.equals("2")) {
            titleText.setText(getString(2131230928));
            findViewById(2131689864).setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.GONE);

            invoicePayGroup = (RadioGroup) findViewById(2131690322);
            invoiceRadio = (RadioButton) findViewById(2131690326);
            invoiceButton = (Button) findViewById(2131690327);
            invoiceAmountInput = (EditText) findViewById(2131690320);

            TextView header = (TextView) findViewById(2131690321);
            if (invoiceInfoBean != null && invoiceInfoBean.getMessage() != null) {
                header.setText(invoiceInfoBean.getMessage());
                header.setVisibility(View.VISIBLE);
            } else {
                header.setVisibility(View.GONE);
            }

            if (invoiceInfoBean != null && invoiceInfoBean.getMoney() != null) {
                invoiceAmountInput.setText(invoiceInfoBean.getMoney() + getString(2131231284));
            }

            if (invoiceInfoBean != null) {
                String balanceFromSite = invoiceInfoBean.getBalance();
                String giveMoneyFromSev = invoiceInfoBean.getGivemon();
                updatePayRadioState(invoiceRadio, invoiceAmountInput,
                        balanceFromSite != null ? Double.valueOf(balanceFromSite).doubleValue() : 0.0,
                        giveMoneyFromSev != null ? Double.valueOf(giveMoneyFromSev).doubleValue() : 0.0, false);
            }
        } else {
            if (payEnterType != null && payEnterType.equals("3")) {
                moreText.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);

                View tempView = findViewById(2131689866);
                penaltyAmountInput = (EditText) findViewById(2131690272);
                penaltyPayGroup = (RadioGroup) findViewById(2131690274);
                penaltyRadio = (RadioButton) findViewById(2131690278);

                titleText.setText("违约金支付");
                backButton.setVisibility(View.VISIBLE);

                penaltyButton = (Button) findViewById(2131690279);

                // The amount, balance and gift all come from intent extras; penaltyCheckListener
                // reads the same extras again later.
                String pa = getIntent().getStringExtra("ldamount");
                String balance = getIntent().getStringExtra("ldbalance");
                String gift = getIntent().getStringExtra("ldgivemoney");

                updatePayRadioState(penaltyRadio, penaltyAmountInput,
                        balance != null ? Double.valueOf(balance).doubleValue() : 0.0,
                        gift != null ? Double.valueOf(gift).doubleValue() : 0.0, false);

                penaltyAmountInput.setText(pa + getString(2131231284));
                penaltyPayGroup.setOnCheckedChangeListener(penaltyCheckListener);
                penaltyButton.setOnClickListener(clickHandler);

                bottomDivider.setVisibility(View.GONE);
                tempView.setVisibility(View.VISIBLE);
            } else {
                if (payEnterType != null && payEnterType.equals("5")) {
                    titleText.setText(getString(2131230926));
                    findViewById(2131689865).setVisibility(View.VISIBLE);
                    bottomDivider.setVisibility(View.GONE);

                    rentalPayGroup = (RadioGroup) findViewById(2131690290);
                    rentalRadio = (RadioButton) findViewById(2131690294);
                    rentalButton = (Button) findViewById(2131690295);
                    rentalAmountInput = (EditText) findViewById(2131690285);

                    LinearLayout agreementLayout = (LinearLayout) findViewById(2131690287);
                    TextView agreementTextView = (TextView) findViewById(2131690288);
                    TextView orderText = (TextView) findViewById(2131690289);
                    TextView moneyData2 = (TextView) findViewById(2131690286);

                    String denomination = carRentalBean.getDenomination();
                    String discountType = carRentalBean.getDiscount_type();

                    // A non-zero denomination shows the coupon line, worded with 折 when
                    // discount_type is "0" and with 元 for any other value; a missing or zero
                    // denomination hides the whole block.
                    String agreeMsg = denomination != null && !denomination.equals("")
                            && Double.valueOf(denomination).doubleValue() != 0.0 ? denomination : null;
                    String orderMsg = null;

                    if (agreeMsg == null && orderMsg == null) {
                        agreementLayout.setVisibility(View.GONE);
                    } else {
                        agreementLayout.setVisibility(View.VISIBLE);

                        if (denomination != null && !denomination.equals("")
                                && Double.valueOf(denomination).doubleValue() != 0.0) {
                            agreementTextView.setVisibility(View.VISIBLE);
                            String textString;
                            if (discountType != null && discountType.equals("0")) {
                                textString = "已抵扣<font color='#22A82C'>" + denomination + "</font>折优惠券";
                            } else {
                                textString = "已抵扣<font color='#22A82C'>" + denomination + "</font>元优惠券";
                            }
                            agreementTextView.setText(Html.fromHtml(textString));
                        } else {
                            agreementTextView.setVisibility(View.GONE);
                        }

                        if (orderMsg != null && !orderMsg.equals("") && Double.valueOf(orderMsg).doubleValue() != 0.0) {
                            orderText.setVisibility(View.VISIBLE);
                            String orderString = "充值客户最低相当于<font color='#22A82C'>" + orderMsg + "</font>元";
                            orderText.setText(Html.fromHtml(orderString));
                        } else {
                            orderText.setVisibility(View.GONE);
                        }
                    }

                    // The rental amount is shown with the suffix, then the balance radio is judged
                    // against the bean's balance and gift.
                    if (carRentalBean != null && carRentalBean.getAmount() != null) {
                        rentalAmountInput.setText(carRentalBean.getAmount() + getString(2131231284));
                    }

                    if (carRentalBean != null) {
                        String balanceFromSite = carRentalBean.getBalance();
                        String giveMoneyFromSev = carRentalBean.getGivemon();
                        updatePayRadioState(rentalRadio, rentalAmountInput,
                                balanceFromSite != null ? Double.valueOf(balanceFromSite).doubleValue() : 0.0,
                                giveMoneyFromSev != null ? Double.valueOf(giveMoneyFromSev).doubleValue() : 0.0, false);
                    }
                    return;
                }
                bottomDivider.setVisibility(View.VISIBLE);
                topUpPanel.setVisibility(View.GONE);
                payTypeLayout.setVisibility(View.GONE);
                moreText.setVisibility(View.VISIBLE);
            }

            RoundedImageView headView = (RoundedImageView) findViewById(2131689847);
            if (getDriverHead() != null) {
                loadImageInto(headView, "https://api.ridepay.example/xxx/Public/upload/" + getDriverHead());
            }

            feeTitleText = (TextView) findViewById(2131689869);
            driverNameView = (TextView) findViewById(2131689848);
            plateView = (TextView) findViewById(2131689853);
            ratingBar = (RatingBar) findViewById(2131689851);
            orderCountView = (TextView) findViewById(2131689852);
            amountInput2 = (EditText) findViewById(2131689870);
            agreeCheckBox = (CheckBox) findViewById(2131689871);
            couponListLengthText = (TextView) findViewById(2131690316);
            payMethodGroup = (RadioGroup) findViewById(2131690307);
            showMoreMethodsText = (TextView) findViewById(2131690312);
            extraLayout = (RelativeLayout) findViewById(2131690313);
            listContainer = (LinearLayout) findViewById(2131690315);
            couponListView = (ListView) findViewById(2131690317);
            couponSelectText = (TextView) findViewById(2131690318);
            confirmPayButton = (Button) findViewById(2131690319);
            balancePayRadio = (RadioButton) findViewById(2131690308);
            payTypeLabelContainer = (RelativeLayout) findViewById(2131690304);
            specialFeeView = (TextView) findViewById(2131690082);
            distanceView = (TextView) findViewById(2131690080);
            distanceFeeView = (TextView) findViewById(2131690619);
            timeView = (TextView) findViewById(2131690081);
            timeFeeView = (TextView) findViewById(2131690620);

            LinearLayout couponsLayout1 = (LinearLayout) findViewById(2131690299);
            TextView textViewTicket = (TextView) findViewById(2131690300);
            TextView textViewCash = (TextView) findViewById(2131690301);

            // For fares, hasBeenDeducted is a JSON object whose denomination is the coupon already
            // applied and topUpDeducted a plain number. Each line shows only when its value is
            // non-zero, and the block hides when both are empty or zero; malformed JSON is only
            // logged.
            if (payEnterType == null || !payEnterType.equals("1") && !payEnterType.equals("2")
                    && !payEnterType.equals("3") && !payEnterType.equals("5")) {
                String couponsDesc = orderBundle.getString("hasBeenDeducted");
                String cashDesc = orderBundle.getString("topUpDeducted");

                try {
                    String couponString = null;
                    if (couponsDesc != null) {
                        couponString = new JSONObject(couponsDesc).getString("denomination");
                    }
                    String couponValue = couponString != null && !couponString.equals("")
                            && Double.valueOf(couponString).doubleValue() != 0.0 ? couponString : null;
                    String cashValue = cashDesc != null && !cashDesc.equals("")
                            && Double.valueOf(cashDesc).doubleValue() != 0.0 ? cashDesc : null;

                    if (couponValue == null && cashValue == null) {
                        couponsLayout1.setVisibility(View.GONE);
                    } else {
                        couponsLayout1.setVisibility(View.VISIBLE);

                        if (couponString != null && !couponString.equals("") && Double.valueOf(couponString).doubleValue() != 0.0) {
                            textViewTicket.setVisibility(View.VISIBLE);
                            textViewTicket.setText(Html.fromHtml("已抵扣<font color='#F16626'>" + couponString
                                    + "</font>元优惠券"));
                        } else {
                            textViewTicket.setVisibility(View.GONE);
                        }

                        if (cashDesc != null && !cashDesc.equals("") && Double.valueOf(cashDesc).doubleValue() != 0.0) {
                            textViewCash.setVisibility(View.VISIBLE);
                            textViewCash.setText(Html.fromHtml("充值客户最低相当于<font color='#F16626'>"
                                    + cashDesc + "</font>元"));
                        } else {
                            textViewCash.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Tip line: a positive tipD uses template 2131231126 with the tip, and a non-zero way
            // adds the price on a second line, with suffix 2131231183 for way 1 and 2131231053 for
            // way 2. Without a tip, way alone selects template 2131231127, and with neither the
            // line is hidden. Example: tip "5", way 2, price 1.5 shows the tip and then 1.5 with
            // the way-2 suffix.
            String tip = getBundleString("tipD");
            int way = getBundleInt("way");
            float price = getBundleFloat("price");

            if (tip != null && !tip.equals("")) {
                // A tip of "0" falls through to the way-only text, so only a positive tip is ever
                // shown.
                if (Double.parseDouble(tip) > 0.0) {
                    setPrefixedText(tipText, getResources().getString(2131231126), tip + getString(2131231123), "");
                    if (way != 0) {
                        String valueString = "";
                        if (way == 1) {
                            valueString = price + getString(2131231183);
                        } else if (way == 2) {
                            valueString = price + getString(2131231053);
                        }
                        setPrefixedText(tipText, getResources().getString(2131231126), tip + getString(2131231123),
                                "\n" + getString(2131231051) + valueString + getString(2131231052));
                    }
                    tipText.setVisibility(View.VISIBLE);
                } else if (way != 0) {
                    String valueString2 = "";
                    if (way == 1) {
                        valueString2 = price + getString(2131231183);
                    } else if (way == 2) {
                        valueString2 = price + getString(2131231053);
                    }
                    setPrefixedText(tipText, getResources().getString(2131231127),
                            getString(2131231051) + valueString2 + getString(2131231052), "");
                    tipText.setVisibility(View.VISIBLE);
                } else {
                    tipText.setVisibility(View.GONE);
                }
            } else if (way != 0) {
                String valueString2 = "";
                if (way == 1) {
                    valueString2 = price + getString(2131231183);
                } else if (way == 2) {
                    valueString2 = price + getString(2131231053);
                }
                setPrefixedText(tipText, getResources().getString(2131231127),
                        getString(2131231051) + valueString2 + getString(2131231052), "");
                tipText.setVisibility(View.VISIBLE);
            } else {
                tipText.setVisibility(View.GONE);
            }

            setPrefixedText(moreText, "", "更多", "");
            setPrefixedText(driverNameView, "", driverName, "");

            if (plateNumber != null || carName != null) {
                setPrefixedText(plateView, "", plateNumber, "·" + carName);
            }

            // An empty oc shows 0 orders and an empty haopin gives a rating of 5.
            int order = orderNumber != null && !orderNumber.equals("") ? Integer.parseInt(orderNumber) : 0;
            setPrefixedText(orderCountView, "", String.valueOf(order), getString(2131231119));
            int rating = goodRate != null && !goodRate.equals("") ? Integer.parseInt(goodRate) : 5;
            ratingBar.setRating(rating);
            amountInput2.addTextChangedListener(this);

            // amountMoney drives the balance radio before any server refresh arrives; an empty
            // value counts as 0.00.
            String a;
            if (orderBundle == null) {
                a = "0.00";
            } else if (orderBundle.getString("amountMoney").equals("")) {
                a = "0.00";
            } else {
                a = orderBundle.getString("amountMoney");
            }
            if (!TextUtils.isEmpty(a)) {
                updateBalanceOption(Double.valueOf(a).doubleValue(), true);
            } else {
                updateBalanceOption(0.0, true);
            }

            extraLayout.setVisibility(View.GONE);
            couponSelectText.setVisibility(View.GONE);
            extraLayout.setVisibility(View.GONE);
            listContainer.setVisibility(View.GONE);

            String orderType = getOrderType();
            if (orderType != null && !orderType.equals("")) {
                // Order type 1 keeps the amount read-only and prefers a pushed taxi fee over
                // amountMoney; type 6 only sets the title; special types and type 5 show the fare
                // breakdown, with type 7 hiding the plate and using another head image.
                if (!isSpecialOrderType(orderType) && !orderType.equals(String.valueOf(5))) {
                    if (orderType.equals(String.valueOf(1))) {
                        titleText.setText("支付车费");
                        amountInput2.setFocusable(false);
                        amountInput2.setFocusableInTouchMode(false);
                        payLinkLayout.setVisibility(View.GONE);
                        if (getBundleString("amountMoney") != null && !getBundleString("amountMoney").equals("")
                                && Double.parseDouble(getBundleString("amountMoney")) != 0.0) {
                            amountInput2.setText(PriceFormatter.format(Double.parseDouble(getBundleString("amountMoney"))));
                            amountInput2.setFocusable(false);
                            amountInput2.setFocusableInTouchMode(false);
                        }
                        // A non-zero pushed taxi fee overrides amountMoney, since it is written to
                        // the field last.
                        if (getTaxiFeePush() != null && !getTaxiFeePush().equals("") && Double.parseDouble(getTaxiFeePush()) != 0.0) {
                            String fee = PriceFormatter.format(Double.parseDouble(getTaxiFeePush()));
                            amountInput2.setText(fee);
                        }
                    } else if (orderType.equals(String.valueOf(6))) {
                        titleText.setText("支付车费");
                    }
                } else {
                    if (orderType.equals(String.valueOf(7))) {
                        plateView.setVisibility(View.GONE);
                        headView.setImageResource(2130837918);
                    } else if (orderType.equals(String.valueOf(5))) {
                        plateView.setVisibility(View.VISIBLE);
                        headView.setImageResource(2130837755);
                    } else {
                        plateView.setVisibility(View.VISIBLE);
                        headView.setImageResource(2130837755);
                    }

                    titleText.setText("支付车费");
                    moreText.setVisibility(View.VISIBLE);
                    amountInput2.setHint(getString(2131230902));
                    amountInput2.setFocusable(false);
                    amountInput2.setBackground(null);
                    amountInput2.setFocusableInTouchMode(false);

                    String specialFee;
                    if (orderBundle == null) {
                        specialFee = "0.00";
                    } else if (orderBundle.getString("speMoneyBill").equals("")) {
                        specialFee = "0.00";
                    } else {
                        specialFee = orderBundle.getString("speMoneyBill");
                    }
                    specialFeeView.setText(specialFee);
                    distanceView.setText(orderBundle == null ? "0.0"
                            : orderBundle.getString("speDistanceBill").equals("") ? "0.0"
                            : orderBundle.getString("speDistanceBill"));
                    distanceFeeView.setText(orderBundle == null ? "0.0"
                            : orderBundle.getString("speDistanceBillMoney").equals("") ? "0.0"
                            : orderBundle.getString("speDistanceBillMoney"));
                    timeView.setText(orderBundle == null ? "0"
                            : orderBundle.getString("speDistanceBill").equals("") ? "0"
                            : orderBundle.getString("speOtimeBill"));
                    timeFeeView.setText(orderBundle == null ? "0.0"
                            : orderBundle.getString("speDistanceBillMoney").equals("") ? "0.0"
                            : orderBundle.getString("speOtimeBillMoney"));

                    // Type 5 shows amountMoney, while the other special types show speMoneyBill
                    // and at once queue message 32 so the fare is fetched from the server; both
                    // then register the broadcast receivers.
                    if (orderType.equals(String.valueOf(5))) {
                        payLinkLayout.setVisibility(View.GONE);
                        String amount = orderBundle == null ? "0.00"
                                : orderBundle.getString("amountMoney").equals("") ? "0.00"
                                : orderBundle.getString("amountMoney");
                        amountInput2.setText(amount + getString(2131231284));
                    } else {
                        // The poll is queued before setText, but the handler runs it only after
                        // loadData returns, so the field already holds speMoneyBill when the
                        // server answer replaces it.
                        mainHandler2.sendEmptyMessage(32);
                        amountInput2.setText(specialFee + getString(2131231284));
                    }

                    registerMessageReceivers();
                }
            } else {
                // Without an order type the amount is read-only and the meter link is hidden.
                amountInput2.setFocusable(false);
                amountInput2.setFocusableInTouchMode(false);
                payLinkLayout.setVisibility(View.GONE);
            }

            // The button total is computed last, once amountInput2 holds its final text, and
            // EventBus registration delivers any sticky PushTaxiInfo to setTaxiFeePush.
            requestMidPhone(null);
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Opens the dialer with the SERVICE_PHONE number from the default preferences, which shows the
     * number without calling; when none is stored, the whole URI comes from string resource
     * 2131230911.
     */
    public void doComplaint(View view) {
        popupWindow.dismiss();
        //拨打客服电话
        String phoneNum = PreferenceManager.getDefaultSharedPreferences(getActivityContext()).getString("SERVICE_PHONE", null);
        String rawPhone = TextUtils.isEmpty(phoneNum) ? getString(2131230911) : "tel:" + phoneNum;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(rawPhone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Wires clickHandler to the buttons that the current flow's branch of loadData bound, so it
     * must run after loadData. In the fare flow the back button gets no listener, and leaving goes
     * through onKeyDown.
     */
    @Override
    protected void initExtras() {
        if (payEnterType != null && payEnterType.equals("2")) {
            invoiceButton.setOnClickListener(clickHandler);
        }
        if (payEnterType != null && payEnterType.equals("5")) {
            rentalButton.setOnClickListener(clickHandler);
            backButton.setOnClickListener(clickHandler);
        } else if (payEnterType != null && (payEnterType.equals("2") || payEnterType.equals("3"))) {
            backButton.setOnClickListener(clickHandler);
        } else if (payEnterType != null && payEnterType.equals("1")) {
            topUpOptionOne.setOnClickListener(clickHandler);
            topUpOptionTwo.setOnClickListener(clickHandler);
            topUpOptionThree.setOnClickListener(clickHandler);
            topUpButton.setOnClickListener(clickHandler);
            backButton.setOnClickListener(clickHandler);
        } else {
            backButton.setOnClickListener(null);
            moreText.setOnClickListener(clickHandler);
            confirmPayButton.setOnClickListener(clickHandler);
            callDriverImage.setOnClickListener(clickHandler);
            couponSelectText.setOnClickListener(clickHandler);
            showMoreMethodsText.setOnClickListener(clickHandler);
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Opens HelpActivity with the user id (empty when unknown), the order id and the last position
     * kept in MyApplication as "latitude,longitude".
     */
    public void forEmergencyHelp(View view) {
        popupWindow.dismiss();
        //紧急救助栏目
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("p_id", getUid() == null ? "" : getUid());
        intent.putExtra("or_id", getOrderId());
        intent.putExtra("lat_lon", MyApplication.getInstance().latitude + "," + MyApplication.getInstance().longitude);
        startActivity(intent);
    }

    /**
     * getUid and getToken both read the "user_id" preferences on each call and return null when
     * nothing is stored.
     */
    @Override
    protected String getUid() {
        return getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid", null);
    }

    @Override
    protected String getToken() {
        return getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("token", null);
    }

    /**
     * Shows the cash-payment confirmation; its confirm text is kept in cashConfirmText so
     * payOrderMoney can disable it and moneyCallBack re-enable it, and moneyCallBack also closes
     * cashDialog on success.
     */
    public void hasPayedCash(View view) {
        cashDialog = new AlertDialog.Builder(this, 2131362012).create();
        View cashView = LayoutInflater.from(this).inflate(2130903155, null);
        cashConfirmText = (TextView) cashView.findViewById(2131690134);
        cashCancelText = (TextView) cashView.findViewById(2131690133);
        cashConfirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payOrderMoney();
            }
        });
        cashCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashDialog.dismiss();
            }
        });
        cashDialog.show();
        cashDialog.getWindow().setContentView(cashView);
    }

    /**
     * Reads the "enter" extra lazily when payEnterType is still null and maps it to 1, 2, 3 or 5,
     * with 0 for the fare flow and any other value.
     */
    @Override
    protected int getPayMode() {
        if (payEnterType == null) {
            payEnterType = getIntent().getStringExtra("enter");
        }
        // Any value other than the four flow codes, "4" for instance, falls through to 0 and is
        // treated as the fare flow.
        return payEnterType != null && payEnterType.equals("1") ? 1
                : payEnterType != null && payEnterType.equals("2") ? 2
                : payEnterType != null && payEnterType.equals("3") ? 3
                : payEnterType != null && payEnterType.equals("5") ? 5 : 0;
    }

    /**
     * Amount of the first checked coupon, or "0" when none is checked or its amount is empty.
     */
    @Override
    protected String getKimssInfo() {
        String kimsMount = null;
        for (KimsSecuritiesBean bean : couponOptions) {
            if (!bean.isChecked()) {
                continue;
            }
            kimsMount = bean.getKimsMount();
            break;
        }
        return kimsMount == null || kimsMount.equals("") ? "0" : kimsMount;
    }

    /**
     * In the top-up flow the trimmed gift text of the top-up offer; "0" in every other flow or
     * when the gift is missing or blank.
     */
    @Override
    protected String getPayDescription() {
        String gift = "0";
        if (getPayMode() == Integer.valueOf("1").intValue()) {
            gift = topUpBean != null && topUpBean.getGift() != null && !topUpBean.getGift().trim().equals("")
                    ? topUpBean.getGift().trim() : "0";
        }
        return gift;
    }

    /**
     * Confirmation before a fare balance payment; only the right button proceeds, into
     * submitAmountPay. It is opened by submitByPayMode for order types 1 and 5 and by
     * everMoneyRetryCallBack when the server's payType is "3".
     */
    public void showContinueDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivityContext()).create();
        View view = LayoutInflater.from(getActivityContext()).inflate(2130903152, null);
        TextView alertContent = (TextView) view.findViewById(2131690132);
        TextView rightButton = (TextView) view.findViewById(2131690134);
        TextView leftButton = (TextView) view.findViewById(2131690133);
        rightButton.setText("继续操作");
        leftButton.setText("取消");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                submitAmountPay();
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setContentView(view);
    }

    @Override
    public IUiListener getShareListener() {
        return shareListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Clears the stored order keys so a later page cannot restore this order, then unregisters the
     * receivers inside the try, because unregisterReceiver throws for a receiver that was never
     * registered, which is the case outside the special fare types. Pending fare polls are removed
     * so the handler does not call back into a destroyed page.
     */
    @Override
    protected void onDestroy() {
        try {
            SharedPreferences.Editor editor3 = getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
            editor3.putString("orderReRecord", null);
            editor3.putBoolean("orderIsGetOn", false);
            editor3.putString("orRecordPar", null);
            editor3.putString("couponsDes", null);
            editor3.putString("couponsSimple", null);
            editor3.putString("couponsVersion", null);
            editor3.putString("hasBeenDeducted", null);
            editor3.putString("topUpDeducted", null);
            editor3.commit();

            unregisterReceiver(messageReceiver);
            unregisterReceiver(hintReceiver);
        } catch (Exception e) {
        }

        try {
            mainHandler2.removeMessages(32);
            mainHandler2.removeCallbacks(timeoutTask);
        } catch (Exception e) {
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Back in flows "2" and "3" finishes at once; the other flows follow the back button logic of
     * onViewClick, including staying open while the stored order is marked orderIsGetOn. The back
     * key is not passed to super.onKeyDown, and the method returns false for it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (payEnterType != null && (payEnterType.equals("2") || payEnterType.equals("3"))) {
                    finishAndRemove();
                    break;
                }
                SharedPreferences sharedPreferences = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                String s = sharedPreferences.getString("orderReRecord", null);
                boolean g = sharedPreferences.getBoolean("orderIsGetOn", false);
                if (s != null && g) {
                    break;
                }

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("orderReRecord", null);
                editor.putBoolean("orderIsGetOn", false);
                editor.putString("orRecordPar", null);
                editor.putString("couponsDes", null);
                editor.putString("couponsSimple", null);
                editor.putString("couponsStandard", null);
                editor.putString("couponsVersion", null);
                editor.putString("hasBeenDeducted", null);
                editor.putString("topUpDeducted", null);
                editor.commit();
                finishAndRemove();
                break;
            }
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * Umeng page tracking uses the package name as the page name; onResume starts the page that
     * onPause ends.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * WeChat SDK result callback. A successful pay result is handled only while wxTempText holds
     * text, and wxTempText is cleared afterwards, so a repeated callback shows nothing. The paid
     * amount is taken from the current flow's own source and multiplied by 100: "12.5" becomes
     * 1250. errCode -1 and -2 each show their own toast.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // 5: 微信支付结果
        if (baseResp.getType() == 5) {
            if (baseResp.errCode == 0) {
                if (wxTempText != null && !wxTempText.toString().trim().equals("") && wxTempText.toString().length() > 0) {
                    String totalFee;
                    if (getPayMode() == Integer.valueOf("0").intValue()) {
                        totalFee = amountInput2.getText() != null ?
                                amountInput2.getText().toString().trim().replaceAll(getString(2131231284), "").trim() : "0";
                    } else if (getPayMode() == Integer.valueOf("1").intValue()) {
                        // Top-up uses the bean's money, invoice and rental their beans' amounts,
                        // penalty the ldamount extra with "0" as its default.
                        totalFee = topUpBean.getMoney() != null ? topUpBean.getMoney().toString().trim() : "0";
                    } else if (getPayMode() == Integer.valueOf("2").intValue()) {
                        totalFee = invoiceInfoBean.getMoney() != null ? invoiceInfoBean.getMoney().toString().trim() : "0";
                    } else if (getPayMode() == Integer.valueOf("3").intValue()) {
                        totalFee = getIntent().getStringExtra("ldamount");
                        if (totalFee == null) {
                            totalFee = "0";
                        }
                    } else if (getPayMode() == Integer.valueOf("5").intValue()) {
                        totalFee = carRentalBean.getAmount() != null ? carRentalBean.getAmount().toString().trim() : "0";
                    } else {
                        totalFee = null;
                    }

                    // The product is cast to int, so any fraction beyond hundredths is cut off
                    // rather than rounded.
                    int wxValue = (int) ArithmeticUtils.multiply(Double.valueOf(totalFee), 100.0);
                    if (!checkAndSetPaying()) {
                        showPaySucceed(String.valueOf(wxValue), null, getPayDescription(), 1);
                    }
                    wxTempText = null;
                }
            } else if (baseResp.errCode == -1) {
                showToast(getString(2131231302));
            } else if (baseResp.errCode == -2) {
                showToast(getString(2131231300));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPackageName());
        MobclickAgent.onResume(this);
    }

    /**
     * Normalises the edited text before updating the button: the literal 元 is removed and empty or
     * unparsable text becomes 0.0, so requestMidPhone receives a number string such as "12.0" and
     * does not read the field itself.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String typedText = s != null ? s.toString().trim().replaceAll("元", "").trim() : "";
        double typedMoney;
        try {
            typedMoney = typedText.equals("") ? 0.0 : Double.parseDouble(typedText);
        } catch (NumberFormatException e) {
            typedMoney = 0.0;
        }
        requestMidPhone(String.valueOf(typedMoney));
    }

    /**
     * Sticky EventBus subscriber on the main thread, so a PushTaxiInfo posted before this page
     * registered is still delivered when loadData registers. It applies only to order type 1 when
     * the push's oid equals the current order id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void setTaxiFeePush(PushTaxiInfo taxiInfo) {
        if (taxiInfo != null
                && getOrderType() != null && !getOrderType().equals("")
                && getOrderType().equals(String.valueOf(1))
                && getOrderId() != null && !getOrderId().equals("")
                && getOrderId().equals(String.valueOf(taxiInfo.getOid()))
                && amountInput2 != null) {
            // Showing the pushed fee also makes the amount editable again, undoing the read-only
            // state loadData set for type 1.
            amountInput2.setText(String.valueOf(taxiInfo.getFee()));
            amountInput2.setFocusable(true);
            amountInput2.setFocusableInTouchMode(true);
        }
    }

    /**
     * Asks the server for a share title and url for the current order and opens the ShareHelper
     * dialog with them; JSON errors are only logged.
     */
    public void shareTour(View view) {
        popupWindow.dismiss();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("or_id", getOrderId());
        postRequest("https://api.ridepay.example/xxx/index.php/General/index/shares", ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    // Only status 1 opens the share dialog; every other status shows a toast.
                    JSONObject jsonObject = new JSONObject(t);
                    if (jsonObject.getInt("status") == 1) {
                        ShareInfo shareInfo = new ShareInfo();
                        shareInfo.setTitle(jsonObject.getString("title"));
                        shareInfo.setUrl(jsonObject.getString("url"));
                        shareDialog = new ShareHelper(null, -1, -2, true, null, WXPayEntryActivity.this);
                        shareDialog.setShareInfo(shareInfo);
                        shareDialog.show(R.layout.share_dialog_layout);
                    } else {
                        showToast("获取网址失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
