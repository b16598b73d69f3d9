/*
 * Runs the pay flows shared by payment screens: Alipay and WeChat Pay through server-signed
 * requests, and the app-consume interface through a direct POST. Inputs come from the "orRecord"
 * preferences (the stored order record), from "user_id" (uid and token) and from arguments that
 * the start methods copy into shared fields. Alipay results reach alipayHandler from a background
 * PayTask thread. WeChat results arrive through handleIntent with this activity as
 * IWXAPIEventHandler. App-consume results reach consumeCallback. Each success ends in
 * showPaySucceed, which branches on the subclass's getPayMode() rather than on its own mode
 * argument, opens a success page or web page and clears the stored record.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dralelia.android.R;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.dialog.LoadingManager;
import com.dralelia.control.util.ArithmeticUtils;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.entity.CarRentalPayBean;
import com.dralelia.model.entity.InvoiceInfoBean;
import com.dralelia.model.entity.TopUpBean;
import com.dralelia.model.json.JsonParser;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Base activity for paying orders and topping up, via Alipay, WeChat Pay
 * and the app-consume interface.
 */
public abstract class BasePayActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * Keys of the bundle that showPaySucceed places under succeedKey for PaySucceedActivity; the
     * values mostly come from the stored order record.
     */
    protected final String succeedQrCodeKey = "paySucceedDataQRCode";
    protected final String succeedCashKey = "paySucceedDataCash";
    protected final String succeedKey = "paySucceed";
    protected final String succeedLpKey = "paySucceedLp";
    protected final String succeedCarNameKey = "paySucceedCarName";
    protected final String succeedNameKey = "paySucceedName";

    protected final String succeedPhoneKey = "paySucceedPhone";
    protected final String succeedMoneyKey = "paySucceedMoney";
    protected final String succeedKimssKey = "paySucceedKimss";
    protected final String succeedEvaluationKey = "PaySucceedEvaluation";

    protected final String succeedOrderCountKey = "PaySucceedOrderCount";
    protected final String succeedOrderIdKey = "PaySucceedOrderId";
    protected final String succeedKimssContentKey = "paySucceedKimssContent";

    protected final String succeedModeKey = "paySucceedMode";
    protected final String succeedCarTypeKey = "PaySucceedCarType";
    protected final String succeedDriverHeadKey = "paySucceedDriverHead";

    /** Payment success code. */
    private final String successCode = "00";

    /** Top-up information. */
    protected TopUpBean topUpBean;
    /** Invoice information. */
    protected InvoiceInfoBean invoiceInfoBean;
    /** Daily rent payment information. */
    protected CarRentalPayBean carRentalBean;
    /** Car name shown on the success page. */
    public String carName;

    /** Cache the order ID. */
    protected String cachedOrderId = null;

    /** Start payment or not. */
    private boolean payInProgress = false;
    /**
     * Coupon and KIMS state; startAppConsumePay and startAppConsume reset all three to null before
     * each request.
     */
    protected String couponsInfo = null;
    protected String kimssInfo = null;
    protected String kimsId = null;
    protected final int couponRequestCode = 1112;
    protected final int invoiceRequestCode = 1222;

    /** Callback of the Alipay signature interface. */
    AjaxCallBack<String> signatureCallback = new AjaxCallBack<String>() {
        // The "data" field of the signature response is the order string handed to the Alipay SDK;
        // when it is null nothing is launched, although the progress dialog has already been
        // hidden.
        @Override
        public void onSuccess(final String payString) {
            dismissProgress();
            final String payInfo = JsonParser.getInstance().getField(payString, "data");
            if (payInfo != null) {
                final Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // payV2 blocks until the user leaves the Alipay flow, so it runs on its
                        // own thread; the true argument asks the SDK to show its loading UI. The
                        // result map goes back to the main thread as message what=1.
                        Map<String, String> result = new PayTask((Activity) getActivityContext()).payV2(payInfo, true);
                        Message message = new Message();
                        message.what = 1;
                        message.obj = result;
                        alipayHandler.sendMessage(message);
                    }
                };
                final Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }

        @Override
        public void onFailure(final Throwable throwable, final String strMsg) {
            // Shows the HTTP library's failure text and launches nothing.
            dismissProgress();
            showToast(strMsg);
        }
    };

    /** Result processing of Alipay. */
    Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Only signatureCallback's thread posts here, and always with what=1 and a result map
            // as obj.
            if (msg.what == 1) {
                @SuppressWarnings("unchecked")
                final
                Map<String, String> resultPara = (Map<String, String>)msg.obj;
                // Only resultStatus "9000" counts as paid. The mode 3 passed on is stored only as
                // a bundle value; the branch in showPaySucceed is chosen by getPayMode().
                if ("9000".equals(resultPara.get("resultStatus"))) {
                    showPaySucceed(null, null, null, 3);
                } else {
                    // Any other status, including a user cancel, shows the SDK's memo text and
                    // leaves the activity open.
                    showToast(resultPara.get("memo"));
                }
            }
        }
    };

    /** WeChat global API instances. */
    protected final IWXAPI wxApi = WXAPIFactory
            .createWXAPI(this, null);
    /** WeChat payment request. */
    private PayReq payRequest;
    /** WeChat payment data stringBuffer. */
    protected StringBuffer payBuffer;
    /** WeChat temporary data. */
    protected String wxTempText = null;
    /** Amount text of the order payment. */
    private String payMoneyText;
    /** Company id of the order payment. */
    private String payCompanyText;
    /** Pay type sent as isTopUp; 1 needs no order id. */
    private int topUpFlag = 1;
    /** User coupon number. */
    private String payExtraInfo;
    /** orderId. */
    private String payOrderId;
    /** Progress dialog. */
    private ProgressDialog progressDialog2;

    /**
     * Initialize WeChat information.
     */
    protected void initWxApi() {
        // Fresh request and buffer objects for a new WeChat payment; startWxOrder and startWxTopUp
        // call this when either object is null and then recreate both anyway.
        payRequest = new PayReq();
        payBuffer = new StringBuffer();
        wxTempText = new String();
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Dispatches a WeChat response carried by the launching intent to this activity's handler
        // methods.
        wxApi.handleIntent(getIntent(), this);
    }

    /** Key of the top-up success data. */
    private final String topUpDataKey = "topupData";
    /** The amount of recharge or payment. */
    private final String topUpAmountKey = "topupAmount";
    /** Payment mode. */
    private final String topUpMethodKey = "topupMethod";
    /** Should pay the money. */
    private final String topUpMoneyKey = "topupMoney";
    private final String topUpZsKey = "topupZS";
    /** Recharge payment content. */
    private final String topUpContentKey = "topupContent";

    /** Request code for the top-up success page. */
    protected final int topUpRequestCode = 2020;

    /**
     * Passes new intents to the WeChat API.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        // setIntent keeps getIntent() current for later reads, and handleIntent routes a WeChat
        // response delivered to the already running activity.
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Open the customer web page.
     */
    public void openCustomerWebPage() {
        // Builds a web URL from four segments. userKey is uid plus four random digits
        // (nextInt(9000)+1000 gives 1000 to 9999, so uid "42" and draw 5123 give "425123"). check
        // is uid+token run twice through DensityUtil.encode. tokenKey is four random digits
        // followed by the token. The last segment is the city code.
        final SecureRandom random = new SecureRandom();
        String userKey = getUid()
                + String.valueOf(random.nextInt(9000) + 1000);
        String checkCode = getUid() + getToken();
        checkCode = DensityUtil.encode(DensityUtil.encode(checkCode));
        String tokenKey = String.valueOf(random.nextInt(9000) + 1000);
        String token = getToken();
        tokenKey = tokenKey + token;
        // The returned instance is ignored; cityCode is read as a static field on the next line.
        MyApplication.getInstance();
        // The token variable is reused to hold the city code, so the numbers segment is the city
        // code, not the token.
        token = String.valueOf(MyApplication.cityCode);
        Intent intent = new Intent(getActivityContext(), WebActivity.class);
        intent.putExtra("webUrl", "https://api.taxi-pay.example/xxx/index.php/kims_volume/Customer/ac_capp2/id/" + userKey + "/check/" + checkCode + "/token/" + tokenKey + "/numbers/" + token);
        startActivity(intent);
        // Closes this pay screen once the web page is started, so Back does not return to it.
        finishAndRemove();
    }

    /**
     * Daily payment success call H5 action
     */
    protected void openDailyRentSuccessWeb() {
        // Without carRentalBean the order number stays null, and string concatenation then puts
        // the text "null" in the URL.
        String orderNumber = null;
        if (carRentalBean != null) {
            orderNumber = carRentalBean.getDdh_number();
        }
        Intent intent = new Intent(getActivityContext(), WebActivity.class);
        intent.putExtra("webUrl", "https://api.taxi-pay.example/xxx/index.php/dailyrent/index/pay_success/number/" + orderNumber);
        startActivity(intent);
        finishAndRemove();
    }

    /**
     * Reads the stored order record, takes its nested "date" object and returns the "phone" field
     * of that object. getName and getLicensePlate follow the same path for "name" and
     * "license_plate".
     */
    public String getPhone() {
        // Uses the activity's own preferences object while the other getters go through
        // getActivityContext(); both open the same "orRecord" file.
        SharedPreferences sf = getSharedPreferences("orRecord",
                Context.MODE_PRIVATE);
        String orRecord = sf
                .getString("orderReRecord", null);
        String date = JsonParser.getInstance().getField(orRecord,
                "date");
        return JsonParser.getInstance().getField(date, "phone");
    }

    public String getName() {
        SharedPreferences sf = getActivityContext().getSharedPreferences("orRecord",
                Context.MODE_PRIVATE);
        String orRecord = sf
                .getString("orderReRecord", null);
        String date = JsonParser.getInstance().getField(orRecord,
                "date");
        return JsonParser.getInstance().getField(date, "name");
    }

    /**
     * @Description: Car number
     */
    public String getLicensePlate() {
        SharedPreferences sf = getActivityContext().getSharedPreferences("orRecord",
                Context.MODE_PRIVATE);
        String orRecord = sf
                .getString("orderReRecord", null);
        String date = JsonParser.getInstance().getField(orRecord,
                "date");
        return JsonParser.getInstance().getField(date, "license_plate");
    }

    /**
     * @Description: Driver evaluation level
     */
    public String getStarLevel() {
        // Defaults to "5" when no star level has been stored.
        SharedPreferences sf = getActivityContext().getSharedPreferences("orRecord",
                Context.MODE_PRIVATE);
        return sf.getString("starLevel", "5");
    }

    /**
     * @Description: Order count
     */
    public String getOrderNumber() {
        // Defaults to "0" when no order count has been stored.
        SharedPreferences sf = getActivityContext().getSharedPreferences("orRecord",
                Context.MODE_PRIVATE);
        return sf.getString("orderNumber", "0");
    }


    /**
     * @Description: Id of the recorded order, or null if there is none.
     * Note: also caches it in cachedOrderId.
     */
    public String getOrderId() {
        // Returns null for a missing or empty record, or for a missing or empty "oid". Note that
        // oid is read from the top level of the record, not from "date". cachedOrderId changes
        // only on success, so a failed lookup leaves any earlier value there.
        SharedPreferences sf = getSharedPreferences("orRecord",
                Context.MODE_PRIVATE);
        String orRecord = sf
                .getString("orderReRecord", null);
        if ((orRecord == null) || orRecord.equals("")) {
            return null;
        }
        final String orRecordOid = JsonParser.getInstance()
                .getField(orRecord, "oid");
        if ((orRecordOid != null) && !orRecordOid.equals("")) {
            cachedOrderId = orRecordOid;
        } else {
            return null;
        }
        return orRecordOid;
    }

    /**
     * @Description: order type
     */
    public String getOrderType() {
        // Returns the "type" field of the record's "date" object, or null when the record or the
        // type is missing or empty. startAppConsumePay shows a warning when this is null.
        SharedPreferences sf = getSharedPreferences("orRecord",
                Context.MODE_PRIVATE);
        String orRecord = sf
                .getString("orderReRecord", null);
        if ((orRecord == null) || orRecord.equals("")) {
            return null;
        }
        String date = JsonParser.getInstance().getField(orRecord,
                "date");
        final String orderType = JsonParser.getInstance()
                .getField(date, "type");
        if ((orderType == null) || orderType.equals("")) {
            return null;
        }
        return orderType;
    }

    /**
     * Take the car fare
     */
    protected String getTaxiFeePush() {
        // Reads through the Application context, which uses the same "orRecord" file as the other
        // getters; an empty stored value is reported as null.
        SharedPreferences sf = getApplication().getSharedPreferences("orRecord",
                Context.MODE_PRIVATE);
        String taxiFeePush = sf.getString("taxiFeePush", null);
        if (null == taxiFeePush || "".equals(taxiFeePush)) {
            return null;
        }
        return taxiFeePush;
    }




    /**
     * Save car fare
     */
    public void saveTaxiFeePush(String taxiFeePush) {
        // Passing null, as showPaySucceed does, removes the key, because SharedPreferences treats
        // a null string as a remove. commit writes synchronously before returning.
        SharedPreferences sf = getApplication().getSharedPreferences("orRecord",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sf
                .edit();// Get the editor
        editor.putString("taxiFeePush", taxiFeePush);
        editor.commit();// commit commit data
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause called in pairs for each activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Starts an Alipay payment; implemented by subclasses.
     */
    public abstract void launchAlipayPay(Activity alipayActivity,
                                         String payInfo, String orderId);

    /**
     * Call back to show the success page information
     */
    public synchronized void showPaySucceed(final String userCoupon,
                                            final String couponInfo, final String kimss, final int userCouponMode) {
        // App consumption
        if (getPayMode() == 0) {
            // In mode 0 the bundle is filled from the stored record before the record is checked
            // and cleared below; the getters must run first, because the clear at the end makes
            // them return null.
            final String orderType = getOrderType();
            final Bundle bundle = new Bundle();
            bundle.putString(succeedCarNameKey, carName);
            bundle.putBoolean(succeedCashKey, false);
            // The int mode is stored as text, e.g. 0 from consumeCallback becomes "0".
            bundle.putString(succeedModeKey, String.valueOf(userCouponMode));
            bundle.putString(succeedLpKey, getLicensePlate());
            bundle.putString(succeedNameKey, getName());
            bundle.putString(succeedPhoneKey, getPhone());
            bundle.putString(succeedEvaluationKey, getStarLevel());
            bundle.putString(succeedOrderCountKey, getOrderNumber());
            // getOrderId also refreshes cachedOrderId as a side effect.
            bundle.putString(succeedOrderIdKey, getOrderId());
            bundle.putString(succeedCarTypeKey, orderType);
            bundle.putString(succeedDriverHeadKey, getDriverHead());
            // Only the app-consume path passes a non-null userCoupon (its "info" field); the
            // Alipay path passes null, so the money and KIMS entries are left out.
            if (userCoupon != null) {
                bundle.putString(succeedMoneyKey, userCoupon);
                bundle.putString(succeedKimssKey, getKimssInfo());
            }
            final SharedPreferences sharedPref = getSharedPreferences(
                    "orRecord", Context.MODE_PRIVATE);
            final String string = sharedPref.getString("orderReRecord", null);
            // Without a stored record no page opens and nothing is cleared.
            if ((string == null) || string.equals("")) {
                return;
            }
            final Intent intent = new Intent(getActivityContext(), PaySucceedActivity.class);
            intent.putExtra(succeedKey, bundle);
            // The success page is skipped when it is already on top, so two result paths reporting
            // the same payment do not stack two pages.
            startActivityOnce(intent);

            // Removes the order record and its coupon and deduction keys so that the getters above
            // return null and later order payments find no stale record.
            final SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("orderReRecord", null);
            editor.putBoolean("orderIsGetOn", false);
            editor.putString("orRecordPar", null);
            editor.putString("couponsDes", null);
            editor.putString("couponsSimple", null);
            editor.putString("couponsVersion", null);
            editor.putString("hasBeenDeducted", null);
            editor.putString("topUpDeducted", null);
            editor.commit();
            saveTaxiFeePush(null);
            // Result code 160 tells the calling activity that the order was paid.
            setResult(160);
            finishAndRemove();
            // Recharge
        } else if (getPayMode() == 1) {
            // The top-up page opens only with a non-null userCoupon. An Alipay success, which
            // passes null, leaves this screen as it is in mode 1.
            if (userCoupon != null) {
                try {
                    final Bundle bundle = new Bundle();
                    String topupContent = "";
                    // topUpBean must already be set. Any exception in this block is caught by the
                    // empty catch below, which ends the branch with no further steps.
                    if (topUpBean.getTxt() != null
                            && !topUpBean.getTxt().equals("")) {
                        String topupTxt = topUpBean.getTxt().toString().trim();
                        topupContent = topupTxt;
                    }

                    bundle.putString(topUpContentKey, topupContent);
                    // userCoupon fills both the amount and the money entries, and kimss fills the
                    // ZS entry.
                    bundle.putString(topUpAmountKey, userCoupon);
                    bundle.putString(topUpMethodKey, String.valueOf(userCouponMode));
                    bundle.putString(topUpMoneyKey, userCoupon);
                    bundle.putString(topUpZsKey, kimss);
                    Intent intent = new Intent(getActivityContext(),
                            TopUpSucceedActivity.class);
                    intent.putExtra(topUpDataKey, bundle);
                    // TopUpSucceedActivity reports back with request code topUpRequestCode (2020).
                    startActivityForResult(intent, topUpRequestCode);
                    // Clear the recorded order.
                    SharedPreferences.Editor editor = getSharedPreferences(
                            "orRecord", Context.MODE_PRIVATE).edit();
                    editor.putString("orderReRecord", null);
                    editor.putBoolean("orderIsGetOn", false);
                    editor.putString("orRecordPar", null);
                    editor.commit();
                } catch (final Exception ex) {
                }
            }
        } else if (getPayMode() == 2) {
            // Mode 2 goes to the customer web page, which also finishes this activity. Mode 4 and
            // any other value do nothing.
            openCustomerWebPage();
        } else if (getPayMode() == 3) {
            finishAndRemove();
        } else if (getPayMode() == 5) { //Daily
            openDailyRentSuccessWeb();
        }
    }

    /**
     * @Description: The acquisition of payment mode
     */
    protected abstract int getPayMode();

    /**
     * Get the user token.
     */
    @Override
    protected String getToken() {
        // Returns null when no token has been stored.
        return getSharedPreferences("user_id", MODE_PRIVATE).getString(
                "token", null);
    }

    /**
     * @Description: Currently ordered driver avatar
     */
    public String getDriverHead() {
        // Returns null when the record, its "date" object or a non-empty "head" field is missing.
        // Unlike getOrderId, an empty record string is not caught by the first check.
        String driverHead = null;
        SharedPreferences sf = getApplication().getSharedPreferences("orRecord",
                Context.MODE_PRIVATE);
        String orRecord = sf
                .getString("orderReRecord", null);
        if ((orRecord == null)) {
            return null;
        }
        String date = JsonParser.getInstance().getField(orRecord,
                "date");
        if ((date == null)) {
            return null;
        }
        JsonParser.getInstance().getField(date, "date");
        String head = JsonParser.getInstance()
                .getField(date, "head");
        if (head != null && !head.equals("")) {
            driverHead = head;
        }
        return driverHead;
    }

    /**
     * Maps a stored pay mode to its code.
     */
    protected String mapPayModeCode(String payMode) {
        // Null or empty input gives "". Modes 0, 1, 2, 3 and 5 map to the same digit. Any other
        // integer keeps the default "0", so "4" gives "0". Non-numeric text throws
        // NumberFormatException from Integer.valueOf.
        String payModeCode = "0";
        if (payMode != null && !payMode.equals("")) {
            final int payModeInt = Integer.valueOf(payMode);
            switch (payModeInt) {
                case 0:
                    payModeCode = "0";
                    break;
                case 1:
                    payModeCode = "1";
                    break;
                case 2:
                    payModeCode = "2";
                    break;
                case 3:
                    payModeCode = "3";
                    break;
                case 5:
                    payModeCode = "5";
                    break;
            }
        } else {
            payModeCode = "";
        }
        return payModeCode;
    }

    /**
     * @Description: Builds the reqReserved JSON of the app-consume interface
     */
    public String buildPayParams(final String total, final int isCoupons,
                                 final String couponsVersion, final String kimsId, final int xxxDeductType, final String userCouponNumber, final String orderId) {
        // Builds the reqReserved JSON by pairing each key with the value at the same index. Types
        // 1, 2 and 3 ignore the stored record and use the uid from "user_id". Any other type
        // builds an order payment from the record's oid and returns null when the record or oid is
        // missing. Callers treat null as a reason to stop.
        String orRecord;
        String params = null;
        if (xxxDeductType == 1) {
            String ufId = getSharedPreferences("user_id",
                    Context.MODE_PRIVATE).getString("uid", null);
            String[] strArray = {"uid", "total", "isTopUp"};
            String[] strValuesArray = {ufId, total, "1"};
            params = JsonParser.getInstance().buildJson(strArray, strValuesArray);
        } else if (xxxDeductType == 2) {
            String ufId = getSharedPreferences("user_id",
                    Context.MODE_PRIVATE).getString("uid", null);
            String[] strArray = {"uid", "total", "isTopUp", "number"};
            // A null coupon number is sent as an empty string instead of a missing value.
            String numberValue = userCouponNumber == null ? "" : userCouponNumber;
            String[] strValuesArray = {ufId, total, "2", numberValue};
            params = JsonParser.getInstance().buildJson(strArray, strValuesArray);
        } else if (xxxDeductType == 3) {
            String ufId = getSharedPreferences("user_id",
                    Context.MODE_PRIVATE).getString("uid", null);
            String oidTmp = orderId;
            String[] strArray = {"uid", "total", "isTopUp", "or_id"};
            String[] strValuesArray = new String[]{ufId, total, "3", oidTmp};
            params = JsonParser.getInstance().buildJson(strArray, strValuesArray);
        } else {
            String isCouponsString = "0";
            String iskimsString = "0";
            // 1: coupon used, 2: KIMS used
            if (isCoupons == 1) {
                isCouponsString = "1";
            } else if (isCoupons == 2) {
                iskimsString = "1";
            }
            final SharedPreferences orderSharedPref = getSharedPreferences(
                    "orRecord", Context.MODE_PRIVATE);
            orRecord = orderSharedPref.getString("orderReRecord", null);
            if ((orRecord == null) || orRecord.equals("")) {
                return params;
            }
            final String orRecordOid = JsonParser.getInstance().getField(
                    orRecord, "oid");
            if ((orRecordOid == null) || orRecordOid.equals("")) {
                return params;
            }
            final String[] strArray = {"or_id", "total", "isTopUp",
                    "isCoupons", "coupons_version", "isKims", "kims_id"};
            final String[] strValuesArray = new String[]{
                    orRecordOid,
                    total,
                    "0",
                    isCouponsString,
                    couponsVersion,
                    iskimsString,
                    kimsId,
            };
            params = JsonParser.getInstance().buildJson(strArray,
                    strValuesArray);
        }
        return params;
    }

    /**
     * WeChat order payment
     **/
    protected synchronized void startWxOrder(final String total,
                                             final String mid, final int xxxDeductType, final String userCouponNumber, final String orderId, final String doid) {
        // Stops silently when LoadingManager reports no network; the progress dialog has not been
        // shown yet.
        if (!LoadingManager.getInstance(getActivityContext())
                .ensureNetwork()) {
            return;
        }
        if ((payRequest == null) || (payBuffer == null) || (wxApi == null)) {
            initWxApi();
        }
        if (wxApi == null) {
            return;
        }
        // Without the WeChat app, sendReq cannot succeed, so the user is told before any server
        // request.
        if (!wxApi.isWXAppInstalled()) {
            showToast(getString(R.string.wx_not_install));
            return;
        }
        showProgress();
        payBuffer = new StringBuffer();
        wxTempText = new String();
        payRequest = new PayReq();
        // These fields hold the current payment's inputs. Each start method overwrites them, so
        // only the most recent payment's values are kept.
        payMoneyText = total;
        payCompanyText = mid;
        topUpFlag = xxxDeductType;
        payExtraInfo = userCouponNumber;
        amountInput = null;
        payAddition = null;
        payOrderId = orderId;
        payCompanyId = doid;
        // Removes the money-format resource text, such as a currency suffix, before parsing. Text
        // that is not numeric after trimming throws NumberFormatException from Double.valueOf.
        String temp = total.replaceAll(getString(R.string.money_format), "");
        temp = temp.trim();
        // ArithmeticUtils.multiply is used instead of a plain double multiply, because plain
        // doubles can turn an amount like 12.34 into slightly less than 1234 and truncate it to
        // 1233.
        final double amountMidValue = ArithmeticUtils.multiply(
                Double.valueOf(temp), 100.0);
        // The cast drops any fraction of a cent; "12.34" becomes 1234 cents, the unit this
        // signature request sends.
        final int amountValue = (int) amountMidValue;

        final AjaxParams ajaxParams = new AjaxParams();
        // The deduct type goes out as isTopUp. or_id is added for every type except 1, and c_id
        // only when doid is non-null.
        ajaxParams.put("isTopUp", String.valueOf(xxxDeductType));
        if (onIndexSelected(xxxDeductType)) {
            ajaxParams.put("or_id", orderId);
        }
        if (doid != null) {
            ajaxParams.put("c_id", doid);
        }
        String userId = getUid();
        ajaxParams.put("p_id", userId);
        ajaxParams.put("paymoney", String.valueOf(amountValue));
        showProgress();
        // Asks the server to sign the WeChat order; the signed fields come back to wxSignCallback.
        getRequest("https://api.taxi-pay.example/xxx/index.php/Sectionpa_v_1/Wxpay/signatures", ajaxParams,
                wxSignCallback);
    }

    /** Callback of the WeChat signature interface. */
    private AjaxCallBack<String> wxSignCallback = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(final String result) {
            // The body goes to launchWxPay without a status check; missing fields simply leave
            // null values in the request.
            dismissProgress();
            launchWxPay(result);
        }

        @Override
        public void onFailure(final Throwable throwable, final String strMsg) {
            dismissProgress();
            showToast(strMsg);
        }
    };

    /** Whether the pay type needs an order id. */
    private boolean onIndexSelected(final int selected) {
        // Type 1 is the only pay type sent without an order id. WeChat top-up uses 0, and order
        // payments pass 2 or 3.
        final boolean isOrderPay = selected != 1;
        return isOrderPay;
    }

    /**
     * WeChat payment processing
     */
    private void launchWxPay(final String result) {

        // The app id comes from the response's "openid" field.
        final String appId = JsonParser.getInstance()
                .getField(result, "openid");
        final String partnerId = JsonParser.getInstance().getField(result,
                "partnerid");
        final String prepayId = JsonParser.getInstance().getField(result,
                "prepayid");
        final String nonceStr = JsonParser.getInstance().getField(result,
                "noncestr");
        final String timeStamp = JsonParser.getInstance().getField(result,
                "timestamp");
        final String sign = JsonParser.getInstance().getField(result, "sign");
        payRequest.appId = appId;
        payRequest.partnerId = partnerId;
        payRequest.prepayId = prepayId;
        // WeChat app payment expects this fixed package value alongside the server's signature.
        payRequest.packageValue = "Sign=WXPay";
        payRequest.nonceStr = nonceStr;
        payRequest.timeStamp = timeStamp;
        payRequest.sign = sign;
        // the pending trade: a paid answer in onResp counts only while it is set
        wxTempText = prepayId;
        // Registers the server's app id in place of the id from initWxApi, because sendReq goes
        // out under the last registered id.
        wxApi.registerApp(appId);
        if (!wxApi.sendReq(payRequest)) {
            showToast(getString(R.string.wx_fail_try_again));
        }
    }

    /**
     * Description of the payment.
     */
    protected abstract String getPayDescription();

    /**
     * KIMS information shown on the success page.
     */
    protected abstract String getKimssInfo();

    /** Input of the payment amount. */
    private EditText amountInput;
    private String payAddition;
    /** Pay mode. */
    private int payMode;
    private String payName;
    /**
     * Trims the field text, returns null when it is empty, then removes the escaped character and
     * trims again. The deduct-type and doid arguments are not read.
     */
    private String parseAmountInput(final EditText valueInput,
                                    final int xxxDeductType, final String doid) {
        String money = valueInput.getText().toString().trim();

        if ((money == null) || money.equals("")) {
            mainHandler.obtainMessage(1, getResources().getString(
                    R.string.amount_empty_tip));
            return null;
        } else {
            money = money.replaceAll("\u5143", "");
            money = money.trim();
            return money;
        }
    }

    /**
     * Pays the stored order through the app-consume interface with payType "0". The couponsVersion
     * int is passed to buildPayParams as isCoupons, money2 as the coupon version and kimssId as
     * the KIMS id. The amount goes out in cents, the uid and or_id go alongside, and the token is
     * encrypted before it is sent.
     */
    public void startAppConsumePay(final EditText valueInput, final int couponsVersion,
                                   final String money2, final String kimssId, final String addition) {
        if (!LoadingManager.getInstance(getActivityContext())
                .ensureNetwork()) {
            return;
        }
        amountInput = valueInput;
        payMode = couponsVersion;
        payName = money2;
        payCompanyId = kimssId;
        payAddition = addition;
        couponsInfo = null;
        kimssInfo = null;
        this.kimsId = null;

        final String ufId = getSharedPreferences("user_id",
                Context.MODE_PRIVATE).getString("uid", null);
        // Without a stored uid the method returns without any message.
        if ((ufId == null) || ufId.equals("")) {
            return;
        }
        String money = parseAmountInput(amountInput, payMode, payAddition);
        if ((money == null) || money.equals("")) {
            showToast(getString(R.string.amount_not_null));
            return;
        }
        // Only the literal "0" is rejected here; "0.00" reaches requestMidPhone and becomes "0"
        // cents.
        if (money.equals("0")) {
            showToast(getString(R.string.less_than_low));
            return;
        }
        final String data = buildPayParams(money, payMode, payName, payCompanyId,
                0, null, null);
        // null means no stored order record or oid, and the request is dropped silently.
        if (data == null) {
            return;
        }
        // Converts yuan text to cents, e.g. "12.5" to "1250".
        money = requestMidPhone(money);
        if ((money == null) || money.equals("")) {
            showToast(getString(R.string.amount_not_null));
            return;
        }
        String token = getToken();
        final AjaxParams params = new AjaxParams();
        params.put("uid", ufId);
        final String orderId = getOrderId();
        params.put("or_id", orderId);
        params.put("amount", money);
        params.put("payType", "0");
        params.put("reqReserved", data);
        if ((token != null) && !token.equals("")) {
            // The token is sent only in encrypted form and is left out when none is stored.
            token = SecretTextCipher.getInstance().encrypt(token);
            params.put("token", token);
        }
        showProgress();
        // A missing order type only triggers a long warning toast; the request below is still
        // posted.
        if (getOrderType() == null) {
            ToastUtils.show(getActivityContext(), "支付信息有误请联系平台客服,或者从行程记录进入支付", Toast.LENGTH_LONG);
        }
        postRequest("https://api.taxi-pay.example/xxxs/index.php/Sectionpa/Upacp/appConsume_v5", params,
                consumeCallback);
    }


    /**
     * Starts an Alipay signature request for the stored order (isTopUp "0", or_id from getOrderId,
     * c_id from kimssId). Unlike the WeChat paths, paymoney stays in yuan, formatted by
     * DensityUtil.formatAmount. The result flows through signatureCallback to alipayHandler.
     */
    public void startAlipayTopUp(final EditText valueInput,
                                 final int couponsVersion, final String money2, final String kimssId,
                                 final String addition) {
        if (!LoadingManager.getInstance(getActivityContext())
                .ensureNetwork()) {
            return;
        }
        amountInput = valueInput;
        payMode = couponsVersion;
        payName = money2;
        payCompanyId = kimssId;
        payAddition = addition;
        final String ufId = getSharedPreferences("user_id",
                Context.MODE_PRIVATE).getString("uid", null);
        if ((ufId == null) || ufId.equals("")) {
            return;
        }
        String money = parseAmountInput(amountInput, payMode, payAddition);
        if ((money == null) || money.equals("")) {
            showToast(getString(R.string.amount_not_null));
            return;
        }
        if (money.equals("0")) {
            showToast(getString(R.string.less_than_low));
            return;
        }
        // parseDouble throws NumberFormatException if the field held text that is not numeric.
        money = DensityUtil.formatAmount(Double.parseDouble(money));
        final String orderId = getOrderId();
        final AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("isTopUp", "0");
        ajaxParams.put("or_id", orderId);
        ajaxParams.put("c_id", kimssId);
        String userId = getUid();
        ajaxParams.put("p_id", userId);
        ajaxParams.put("paymoney", money);
        showProgress();
        getRequest("https://api.taxi-pay.example/xxx/index.php/Sectionpa_v_1/pay/signatures",
                ajaxParams, signatureCallback);
    }

    /**
     * Alipay order payment.
     */
    protected void startAlipayOrder(final String total, final String mid,
                                    final int xxxDeductType, final String userCouponNumber, final String orderId, final String doid) {
        // Sends total as given in paymoney, with no cents conversion and no zero check; the or_id
        // and c_id rules match startWxOrder.
        amountInput = null;
        payAddition = null;
        if (!LoadingManager.getInstance(getActivityContext())
                .ensureNetwork()) {
            return;
        }
        final String ufId = getSharedPreferences("user_id",
                Context.MODE_PRIVATE).getString("uid", null);
        if ((ufId == null) || ufId.equals("")) {
            return;
        }
        if ((total == null) || total.equals("")) {
            showToast(getString(R.string.amount_not_null));
            return;
        }
        final AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("isTopUp", String.valueOf(xxxDeductType));
        if (onIndexSelected(xxxDeductType)) {
            ajaxParams.put("or_id", orderId);
        }
        if (doid != null) {
            ajaxParams.put("c_id", doid);
        }
        ajaxParams.put("p_id", getUid());
        ajaxParams.put("paymoney", total);
        showProgress();
        getRequest("https://api.taxi-pay.example/xxx/index.php/Sectionpa_v_1/pay/signatures",
                ajaxParams, signatureCallback);
    }

    /** Converts the amount to cents. */
    private String requestMidPhone(final String amount) {
        // Returns null for null, empty or "0". Otherwise it multiplies by 100 and truncates, e.g.
        // "8.88" gives "888". Text that is not numeric throws NumberFormatException from
        // parseDouble.
        String money = null;
        String midPhone = null;
        if ((amount == null) || amount.equals("") || amount.equals("0")) {
            mainHandler.obtainMessage(1, getResources().getString(
                    R.string.amount_empty_tip));
            return null;
        }
        final double amountMidPhone = ArithmeticUtils.multiply(
                Double.parseDouble(amount), 100.0);
        final int amountMidPhoneInt = (int) amountMidPhone;
        midPhone = String.valueOf(amountMidPhoneInt);
        money = midPhone;
        return money;
    }

    private String payCompanyId;
    /** The UI updates the processing call back msgWhat set to 1, msgobj display content. */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int msgWhat = msg.what;
            switch (msgWhat) {
                case 1:
                    Object msgObj = msg.obj;
                    showToast(msgObj.toString());
                    break;
            }
        }
    };

    /**
     * WeChat top-up
     */
    public synchronized void startWxTopUp(final EditText valueInput,
                                          final int couponsVersion, final String kimssInfo, final String kimsId,
                                          final String addition) {
        // Starts a WeChat top-up with isTopUp 0. onIndexSelected(0) is true, so or_id is always
        // sent, as "" when no order is stored. The amount goes out in cents, and the signed
        // response reaches launchWxPay through wxSignCallback.
        if (!LoadingManager.getInstance(getActivityContext())
                .ensureNetwork()) {
            return;
        }
        if ((payRequest == null) || (payBuffer == null) || (wxApi == null)) {
            initWxApi();
        }
        if (wxApi == null) {
            return;
        }
        if (!wxApi.isWXAppInstalled()) {
            showToast(getString(R.string.wx_not_install));
            return;
        }
        showProgress();
        payBuffer = new StringBuffer();
        wxTempText = new String();
        payRequest = new PayReq();
        this.payTempStr = new String();
        amountInput = valueInput;
        payMode = couponsVersion;
        payName = kimssInfo;
        payCompanyId = kimsId;
        payAddition = addition;
        // Clears the order-payment fields left by an earlier startWxOrder so that this top-up
        // carries none of them.
        payCompanyText = "";
        topUpFlag = 0;
        payExtraInfo = null;
        payOrderId = null;
        // Unlike the consume path, this parses the field directly. Empty text shows the
        // amount-required message; text that is not numeric throws NumberFormatException.
        String money = amountInput.getText().toString().trim()
                .replaceAll(getString(R.string.money_format), "");
        money = money.trim();
        if (money.equals("")) {
            // The dialog shown above must be hidden on this early return, or it would stay on
            // screen.
            dismissProgress();
            showToast(getString(R.string.amount_not_null));
            return;
        }
        final double amountMidValue = ArithmeticUtils.multiply(
                Double.valueOf(money), 100.0);
        final int amountValue = (int) amountMidValue;

        final String orderId = getOrderId();
        final AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("isTopUp", String.valueOf(topUpFlag));
        if (onIndexSelected(topUpFlag)) {
            // Sends an empty or_id instead of null when no order record is stored.
            ajaxParams.put("or_id", orderId == null ? "" : orderId);
        }
        if (kimsId != null) {
            ajaxParams.put("c_id", kimsId);
        }
        String userId = getUid();
        ajaxParams.put("p_id", userId);
        ajaxParams.put("paymoney", String.valueOf(amountValue));
        showProgress();
        getRequest("https://api.taxi-pay.example/xxx/index.php/Sectionpa_v_1/Wxpay/signatures",
                ajaxParams, wxSignCallback);
    }

    /**
     * Temporary payment value
     */
    protected String payTempStr;
    /** Callback of the app-consume interface. */
    private AjaxCallBack<String> consumeCallback = new AjaxCallBack<String>() {
        // Handles the app-consume response, used by both startAppConsumePay and startAppConsume.
        @Override
        public void onSuccess(final String result) {
            dismissProgress();
            final String jsonCode = JsonParser.getInstance().getField(result,
                    "code");
            // Only code equal to successCode counts as success; any other code, including a
            // missing one, shows the server's "msg".
            if (!successCode.equals(jsonCode)) {
                showToast(JsonParser.getInstance().getField(result, "msg"));
                return;
            }
            String resultInfo = JsonParser.getInstance().getField(result,
                    "info");
            // The "info" field becomes userCoupon, which is shown as the money entry in mode 0 or
            // used as the amount in mode 1.
            showPaySucceed(resultInfo, null, null, 0);
        }

        @Override
        public void onFailure(final Throwable throwable, final String strMsg) {
            dismissProgress();
            showToast(strMsg);
        }
    };

    /**
     * Hide load progress bar
     */
    public void dismissProgress() {
        // Hides the dialog that showProgress shows. Safe to call when no dialog was created or it
        // is already hidden.
        hideProgress();
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
    }


    /**
     * Determine if value is in the busy pay modes array.
     */
    protected boolean isValueInArray(String value) {
        // Compares value with the decimal text of each int in the busy_pay_modes_int resource.
        // With {1, 3}, "3" matches but "03" or null does not.
        boolean isValueIn = false;
        int[] payModes = getResources().getIntArray(
                R.array.busy_pay_modes_int);
        for (int payMode : payModes) {
            if (String.valueOf(payMode).equals(value)) {
                isValueIn = true;
                break;
            }
        }
        return isValueIn;
    }

    /** Marks the payment as started and returns whether it already was. */
    protected synchronized boolean checkAndSetPaying() {
        // Returns false on the first call and true on every later call, since nothing in this
        // class sets payInProgress back to false.
        boolean payingIsCheck = payInProgress;
        payInProgress = true;
        return payingIsCheck;
    }

    /**
     * Starts the activity unless the pay success page is already on top.
     */
    public synchronized void startActivityOnce(Intent intent) {
        // Checked against the application's current top activity, so two close calls open at most
        // one success page.
        if (!MyApplication.getInstance().isTopActivity(PaySucceedActivity.class)) {
            startActivity(intent);
        }
    }

    /**
         * Pass the recharge package to the server
         *
         * @param total amount
         * @param mid unused
         */
        protected void startAppConsume(String total, String mid, int uflag, String number, String mapOrderId) {
            // Posts the app-consume request with payType "1" for the deduct types 1 to 3. It does
            // not read the stored order.
            if (!LoadingManager.getInstance(getActivityContext())
                    .ensureNetwork()) {
                return;
            }
            amountInput = null;
            payAddition = null;
            couponsInfo = null;
            kimssInfo = null;
            kimsId = null;
            final String ufId = getSharedPreferences("user_id",
                    Context.MODE_PRIVATE).getString("uid", null);
            if ((ufId == null) || ufId.equals("")) {
                return;
            }
            if ((total == null) || total.equals("")) {
                showToast(getString(R.string.amount_not_null));
                return;
            }
            String money = total;
            // For uflag 1 to 3 the JSON is built from the arguments; any other uflag falls back to
            // the stored-order branch, where a missing record returns null and stops here.
            final String data = buildPayParams(total, 0, "0", "0", uflag, number, mapOrderId);
            if (data == null) {
                return;
            }
            money = requestMidPhone(money);
            if ((money == null) || money.equals("")) {
                showToast(getString(R.string.amount_not_null));
                return;
            }
            String token = getToken();
            final AjaxParams params = new AjaxParams();
            params.put("uid", ufId);
            // The order id is a fixed negative marker for the deduct type: 1 gives "-100", 2 gives
            // "-200", 3 gives "-300", and any other value keeps "-100".
            String orderId = "-100";
            if (uflag == 1) {
                orderId = "-100";
            } else if (uflag == 2) {
                orderId = "-200";
            } else if (uflag == 3) {
                orderId = "-300";
            }
            params.put("or_id", orderId);
            params.put("amount", money);
            params.put("payType", "1");
            params.put("reqReserved", data);
            if ((token != null) && !token.equals("")) {
                // As in startAppConsumePay, the token is sent encrypted and only when one is
                // stored.
                token = SecretTextCipher.getInstance().encrypt(token);
                params.put("token", token);
            }
            showProgress();
            postRequest("https://api.taxi-pay.example/xxxs/index.php/Sectionpa/Upacp/appConsume_v5", params,
                    consumeCallback);
        }
}
