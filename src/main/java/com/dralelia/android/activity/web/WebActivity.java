/*
 * Shows a web page in a ProgressWebView, loaded from the "webUrl" intent extra, and bridges the
 * page to native payment, sharing and dialog features. loadData binds the views, configures the
 * WebView and its JavaScript bridge, and makes the first load with the headers map that
 * initListeners fills. Load progress reaches progressHandler through onIndexSelected, and
 * lastProgress keeps the bar from restarting its finish animation. Payment requests post to the
 * server, and their callbacks open WXPayEntryActivity or return a result. A successful share
 * arrives as a ShareSuccEvent and triggers a reward request that retries through shareRetryCount
 * and lastShareEvent.
 */
package com.dralelia.android.activity.web;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draratra.happinesscar.wxapi.WXPayEntryActivity;
import com.dralelia.android.activity.BaseActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.CustomDialog;
import com.dralelia.android.customControls.ProgressWebView;
import com.dralelia.android.fragment.PoiCallback;
import com.dralelia.android.jsbridge.WebJsInterface;
import com.dralelia.android.view.SharePopupWindow;
import com.dralelia.control.dialog.LoadingManager;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.entity.CarRentalBean;
import com.dralelia.model.entity.CarRentalPayBean;
import com.dralelia.model.entity.InvoiceInfoBean;
import com.dralelia.model.entity.ShareSuccEvent;
import com.dralelia.model.entity.SystemNotificationDataEvent;
import com.dralelia.model.entity.WebModeBean;
import com.dralelia.model.json.JsonParser;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebActivity extends BaseActivity implements PoiCallback{
    private TextView titleText;
    private ImageButton backButton;
    TextView rightButton;
    ProgressWebView webView;
    ProgressBar progressBar;
    CustomDialog webHelper;
    private ImageView closeButton;
    private WebJsInterface jsBridge = new WebJsInterface();
    AlertDialog notificationDialog;//系统通知对话框
    SharePopupWindow sharePopup;

    /**==== parameters part ====*/
    HashMap<String, String> headers = new HashMap<>();
    boolean hasCustomView = false;
    public int sourceType = 0;
    int lastProgress = 0;

    /**
     * Runs on the thread that creates the activity. Message 1 carries a progress value in arg1,
     * message 5 resets the bar after the finish animation, and message 2 reloads the page. Once
     * lastProgress reaches 100, further progress messages are ignored until message 5 sets it back
     * to 0. Example: updates 30, 70 and 100 show the bar at 30, set it to 70, then start one
     * animation from 70; a second 100 then does nothing.
     */
    @SuppressLint("HandlerLeak")
    Handler progressHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1: //更新进度
                    int progress = msg.arg1;
                    if (progressBar != null && lastProgress != 100){
                        if (progress == 100){
                            animateProgress(progressBar, lastProgress);
                        } else {
                            if (progressBar.getVisibility() == View.GONE)
                                progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(progress);
                        }

                        lastProgress = progress;
                    }
                    break;
                case 5: //隐藏进度条
                    if (progressBar != null){
                        progressBar.setVisibility(View.GONE);
                        progressBar.setAlpha(1.0f);
                    }

                    lastProgress = 0;
                    break;
                case 2: //重新加载
                    webView.reload();
                default:
                    break;
            }
        }
    };

    /**
     * Fills the bar one step at a time on a background thread, then asks progressHandler to hide
     * it. Steps take 2 ms below 95 and 60 ms from there on. The loop runs while cur is at most
     * 100, so its last set value is 101. Example: from start 40, the values 41 to 94 take 54 × 2
     * ms and the values 95 to 101 take 7 × 60 ms, about 0.53 s in all.
     */
    private void animateProgress(final ProgressBar progressBar, final int start){
        new Thread(new Runnable() {
            @Override
            public void run() {
                int cur = start;
                int millis = 2;
                while (cur <= 100 && progressBar != null){
                    cur++;
                    progressBar.setProgress(cur);
                    if (cur >= 95)
                        millis = 60;
                    SystemClock.sleep(millis);
                }

                progressHandler.obtainMessage(5).sendToTarget();
            }
        }).start();
    }

    /**
     * Posts its work to the main looper because it touches dialogs and finishes the activity. A
     * reply with a non-empty "flag" field is handed back whole to the caller as the
     * "toPayFeeResult" extra. Any other non-null reply leaves the screen as it is.
     */
    private AjaxCallBack<String> orderPayCallBack = new AjaxCallBack<String>(){
        @Override
        public void onSuccess(final String o) {
            super.onSuccess(o);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (o == null){
                        showToast(getString(2131230881));
                    } else {
                        String flag = JsonParser.getInstance().getField(o,"flag");
                        if(flag != null && !flag.equals("")){
                            Intent intent = new Intent();
                            intent.putExtra("toPayFeeResult",o);
                            setResult(8739, intent);
                            finishAndRemove();
                        }
                    }
                }
            });
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    showToast(getString(2131230881));
                }
            });
        }
    };

    /**
     * Sends nothing when LoadingManager's network check fails, so no callback runs in that case.
     * The stored token is encrypted with SecretTextCipher before it is sent.
     */
    void requestOrderPay(int orderId){
        if (LoadingManager.getInstance(this).ensureNetwork()){
            AjaxParams params = new AjaxParams();
            params.put("uid", getUid());
            params.put("token", SecretTextCipher.getInstance().encrypt(getToken()));
            params.put("or_id",String.valueOf(orderId));
            postRequest("https://api.rideapp.example/xxx/index.php/Sectionpa_v_1/order/orderpayinit", params, orderPayCallBack);
        }
    }

    /**
     * Set by requestMidPhone and read later by customerPayCallBack to tag the invoice, so it holds
     * the id of the most recent request.
     */
    String currentId = null;
    /**
     * Opens the payment screen in mode "2" only when the return code is 200 and a data object is
     * present. Every other reply just hides the progress indicator.
     */
    private AjaxCallBack<String> customerPayCallBack = new AjaxCallBack<String>(){
        @Override
        public void onSuccess(String o) {
            super.onSuccess(o);
            hideProgress();

            if (JsonParser.getInstance().getRetCode(o) == 200){
                String data = JsonParser.getInstance().getData(o);
                if (data != null){
                    String message = JsonParser.getInstance().getField(data,"message");
                    String money = JsonParser.getInstance().getField(data,"money");
                    String balance = JsonParser.getInstance().getField(data,"balance");
                    String givemon = JsonParser.getInstance().getField(data,"givemon");

                    InvoiceInfoBean invoiceInfoBean = new InvoiceInfoBean();
                    invoiceInfoBean.setBalance(balance);
                    invoiceInfoBean.setMessage(message);
                    invoiceInfoBean.setMoney(money);
                    invoiceInfoBean.setGivemon(givemon);
                    if (currentId != null)
                        invoiceInfoBean.setId(currentId);
                    Intent intent = new Intent(getActivityContext(), WXPayEntryActivity.class);//jump to pay invoice
                    intent.putExtra("enter","2");
                    intent.putExtra("invoiceParaMsg",invoiceInfoBean);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            hideProgress();
        }
    };

    /**
     * Records the id before posting so that the success callback can copy it into the
     * InvoiceInfoBean.
     */
    void requestMidPhone(String id){
        currentId = id;
        AjaxParams params = new AjaxParams();
        params.put("id",id);
        showProgress();
        postRequest("https://api.rideapp.example/xxx/index.php/kims_volume/Customer/pay",params,customerPayCallBack);
    }
    private CarRentalBean carRentalBean = null;
    /**
     * Works like customerPayCallBack but uses mode "5", and it maps the reply's "abc" field onto
     * the pay bean's amount.
     */
    private AjaxCallBack<String> rentalCallBack = new AjaxCallBack<String>(){
        @Override
        public void onSuccess(String o) {
            super.onSuccess(o);
            hideProgress();

            if (JsonParser.getInstance().getRetCode(o) == 200){
                String data = JsonParser.getInstance().getData(o);
                if (data != null){
                    String ddh_number = JsonParser.getInstance().getField(data,"ddh_number");
                    String abc = JsonParser.getInstance().getField(data,"abc");
                    String balance = JsonParser.getInstance().getField(data,"balance");
                    String givemon = JsonParser.getInstance().getField(data,"givemon");
                    String cid = JsonParser.getInstance().getField(data,"cid");
                    String denomination = JsonParser.getInstance().getField(data,"denomination");
                    String discount_type = JsonParser.getInstance().getField(data,"discount_type");

                    CarRentalPayBean payBean = new CarRentalPayBean();
                    payBean.setDdh_number(ddh_number);
                    payBean.setAmount(abc);
                    payBean.setBalance(balance);
                    payBean.setGivemon(givemon);
                    payBean.setCid(cid);
                    payBean.setDenomination(denomination);
                    payBean.setDiscount_type(discount_type);

                    Intent intent = new Intent(getActivityContext(), WXPayEntryActivity.class);
                    intent.putExtra("enter","5");
                    intent.putExtra("carRentalParaMsg",payBean);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            hideProgress();
        }
    };
    /**
     * Keeps the bean in a field, and only its order number is sent in the request.
     */
    void requestRentalOrder(CarRentalBean carRentalBean){
        this.carRentalBean = carRentalBean;
        AjaxParams params = new AjaxParams();
        params.put("num",this.carRentalBean.getDdhNumber());
        showProgress();
        postRequest("https://api.rideapp.example/xxx/index.php/dailyrent/index/data",params,rentalCallBack);
    }
    /**
     * Passed to the share popup and to the Tencent result handlers in onActivityResult. A
     * completed share counts as successful only when the reply's "ret" field is "0". In that case
     * it posts ShareSuccEvent(true, 1) on the EventBus, which this activity's onShareSuccEvent
     * receives if it is registered.
     */
    private IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            //分享成功
            Log.e("WebActivity","web:onComplete:"+o.toString());
            if (o != null && !TextUtils.isEmpty(o.toString())){
                String ret = JsonParser.getInstance().getField(o.toString(),"ret");
                if (!TextUtils.isEmpty(ret) && ret.equals("0"))
                    EventBus.getDefault().post(new ShareSuccEvent(true,1));
            }
        }

        @Override
        public void onError(UiError uiError) {
            //分享出错
            Log.e("WebActivity","web:onError:"+uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            //分享取消
            Log.e("WebActivity","web:onCancel:取消");
        }
    };
    /**
     * Holds the last share event received. The retry logic resends it, and shareRetryCount counts
     * the resends for it.
     */
    ShareSuccEvent lastShareEvent;
    int shareRetryCount = 0;
    /**
     * A 200 reply shows its "msg" field in the notification dialog, and a 201 reply ends the
     * exchange. Any other code, or a network failure, resends the same share event while
     * shareRetryCount is below 2. Example: three failures in a row give counts 0→1 and 1→2 with
     * two resends, and the third failure stops, so at most three requests go out per event.
     */
    private AjaxCallBack<String> sharePrizeCallBack = new AjaxCallBack<String>(){
        @Override
        public void onSuccess(String o) {
            super.onSuccess(o);
            hideProgress();

            if (o != null){
                int retCode = JsonParser.getInstance().getRetCode(o);
                if (retCode == 200){
                    String msg = JsonParser.getInstance().getField(o,"msg");
                    if (!TextUtils.isEmpty(msg)){
                        SystemNotificationDataEvent dataEvent = new SystemNotificationDataEvent("系统提示",msg,null);
                        showNotificationDialog(dataEvent);
                    }
                } else if (retCode != 201 && shareRetryCount < 2){
                    shareRetryCount++;
                    submitSharePrize(lastShareEvent);
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            hideProgress();
            if (shareRetryCount < 2){
                shareRetryCount++;
                submitSharePrize(lastShareEvent);
            }
        }
    };
    /**
     * Builds the same request as onShareSuccEvent but leaves shareRetryCount unchanged, which lets
     * the callback's retry limit hold. A missing uid or token is sent as an empty string instead
     * of being skipped.
     */
    private void submitSharePrize(ShareSuccEvent shareEvent){
        if (shareEvent != null && shareEvent.isSucc()){
            int shareType = shareEvent.getType();
            if (!(shareType == 2 && sourceType != 23)){ //类型2的分享仅在来源为23时领奖
                AjaxParams params = new AjaxParams();
                params.put("p_id", getUid() == null ? "":getUid());
                params.put("token", getToken() == null ? "":SecretTextCipher.getInstance().encrypt(getToken()));
                params.put("share_type", String.valueOf(shareType));

                showProgress();
                postRequest("https://api.rideapp.example/xxx/index.php/sectionpa_v_1/user/share_prize", params, sharePrizeCallBack);
            }
        }
    }

    /**~~~~~~~~~~~~~~~ Override part ~~~~~~~~~~~~~~~*/
    @Override
    protected int getLayoutId() {
        return 2130903124;
    }

    @Override
    protected void initContent(Bundle arg0) {

    }

    @Override
    protected void initViews() {
        // Only the helper dialog is created here, because the views are looked up later in
        // loadData.
        webHelper = new CustomDialog(this);
    }

    @Override
    protected void initListeners() {
        // Adds the Authorization header only when a non-empty "us_phone" value is stored. The
        // credential is the stored phone, a colon, and the result of applying
        // net.sourceforge.simcpux.a.a twice to the phone's characters from index 7 on. This is
        // Base64-encoded without line wraps. The substring call throws if the stored phone is
        // shorter than 7 characters.
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("user_id",Context.MODE_PRIVATE);
        String us_phone = sp.getString("us_phone","");
        if(!us_phone.equals("")){
            String first = net.sourceforge.simcpux.a.a(us_phone.substring(7),"UTF-8");
            String second = net.sourceforge.simcpux.a.a(first,"UTF-8");
            String third = sp.getString("us_phone","")+ ":" + second;
            String fourth = Base64.encodeToString(third.getBytes(), Base64.NO_WRAP);
            headers.put("Authorization", "Basic "+fourth);

            // Registers for EventBus only in the branch where a phone is stored. Without it,
            // onShareSuccEvent never runs for this activity and no share reward is requested.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void loadData() {
        // Must run before initExtras, which attaches click listeners to the views looked up here.
        // The first page load includes the Authorization header only if initListeners has already
        // filled the headers map.
        titleText = (TextView)findViewById(2131690148);
        backButton = (ImageButton)findViewById(2131689761);
        rightButton = (TextView)findViewById(2131689762);
        webView = (ProgressWebView)findViewById(2131690060);
        progressBar = (ProgressBar)findViewById(2131690061);
        closeButton = (ImageView)findViewById(2131690059);
        sharePopup = new SharePopupWindow(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true,null,this);

        titleText.setText("");
        // Hands the title, back button, right button and progress bar to ProgressWebView, and
        // registers this activity as its callback so that onIndexSelected receives its progress
        // values. initClients is called after these views are set.
        webView.setTitleViews(titleText,null);
        backButton.setVisibility(View.VISIBLE);
        webView.setBackVisibility(backButton);
        webView.setTvBtnRight(rightButton);
        webView.setProgressBar(progressBar);
        webView.setCallBack(this);
        webView.initClients();

        WebSettings settings = webView.getSettings();
        // Caching is turned off on every path: no HTTP cache and no app cache. DOM storage,
        // databases and saved form data stay on, and onDestroy clears them with clearFormData and
        // clearCache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        String appCachePath = getCacheDir().getAbsolutePath();
        settings.setAppCacheEnabled(false);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setSaveFormData(true);
        settings.setNeedInitialFocus(false);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setDefaultTextEncodingName("utf-8");
        // Page scripts reach the bridge under the name "JSInterface". Their calls are passed on to
        // a WebJsBridge built with this activity.
        webView.addJavascriptInterface(jsBridge, "JSInterface");
        jsBridge.setWvClientClickListener(new WebJsBridge(this));

        DensityUtil.adaptWebView(webView);

        // Without a connection, nothing is loaded and the share listener is not attached to the
        // popup. Later loads from the right button go through loadUrl without the headers map.
        if (isNetworkConnected()){
            rightButton.setVisibility(View.GONE);
            webView.loadUrl(getWebUrl(),headers);
            sharePopup.setShareListener(shareListener);
        }

    }

    @Override
    protected void initExtras() {
        // All three buttons go to clickHandler, which is expected to call onViewClick with the
        // clicked view.
        backButton.setOnClickListener(clickHandler);
        rightButton.setOnClickListener(clickHandler);
        closeButton.setOnClickListener(clickHandler);
    }
    @Override
    public void onRefresh() {

    }

    @Override
    public void onResultUpdated(int countSatEl, String ifLocation) {

    }

    @Override
    public void onCountChanged(int count) {

    }

    @Override
    public void onIndexSelected(int position) {
        // Passes the position straight through as the progress value in message 1's arg1.
        progressHandler.obtainMessage(1,position,0).sendToTarget();
    }

    @Override
    public void onNamesLoaded(String[] poiNames) {

    }

    @Override
    protected String getUid() {
        // Reads the activity's own "user_id" preferences, the same file name that initListeners
        // reads through MyApplication. Returns null when no uid is stored.
        return getSharedPreferences("user_id",MODE_PRIVATE).getString("uid",null);
    }

    @Override
    protected String getToken() {
        return getSharedPreferences("user_id",MODE_PRIVATE).getString("token",null);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()){
            case 2131689761: //返回按钮
                // Walks back through the WebView history while an earlier entry exists. On the
                // first page it runs the page's cookclear function, clears history and cache, and
                // then closes the activity.
                if (hasCustomView)
                    exitApp();
                else {
                    if (webView != null){
                        // getCurrentIndex is 0 on the first page, so any positive index means
                        // there is a page to go back to.
                        if (webView.copyBackForwardList().getCurrentIndex() > 0){
                            webView.goBack();
                        }
                        else {
                            webView.loadUrl("javascript:cookclear()");
                            webView.clearHistory();
                            webView.clearCache(true);
                            finishAndRemove();
                        }
                    }
                }

                break;
            case 2131690059: //关闭按钮
                if (hasCustomView){
                    webView.loadUrl("javascript:cookclear()");
                    webView.clearHistory();
                    webView.clearCache(true);
                    exitApp();
                }
                else {
                    if (webView != null){
                        webView.loadUrl("javascript:cookclear()");
                        webView.clearHistory();
                        webView.clearCache(true);
                        finishAndRemove();
                    }
                }
                break;
            case 2131689762: //右侧按钮
                // The tag is cast to WebModeBean, so anything else stored as the right button's
                // tag would throw here.
                Object obj = view.getTag();
                if (obj != null){
                    WebModeBean wm;
                    wm = (WebModeBean)obj;
                    // Status "1" loads the mode as a path under the API base and hides the button.
                    // Status "0" runs the mode as page JavaScript. Status "2" opens the dialer
                    // with the mode as the number. Any other status does nothing.
                    if (wm.getStatus() != null && wm.getMode() != null){
                        if (wm.getStatus() != null && wm.getStatus().equals("1")){ //页面的url
                            rightButton.setVisibility(View.GONE);
                            webView.loadUrl("https://api.rideapp.example/xxx/index.php/"+wm.getMode());
                        }else if (wm.getStatus() != null && wm.getStatus().equals("0")){//页面中的方法
                            webView.loadUrl("javascript:"+wm.getMode());
                        }else if (wm.getStatus() != null && wm.getStatus().equals("2")){//电话
                            Uri uri = Uri.parse("tel:"+wm.getMode());
                            Intent intentDial = new Intent("android.intent.action.DIAL",uri);
                            startActivity(intentDial);
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Tencent SDK with shareListener first, so share replies reach
        // onComplete whatever the request code is.
        Tencent.onActivityResultData(requestCode,resultCode,data,shareListener);

        if (requestCode == 10100 &&
                (resultCode == 10103 ||
                resultCode == 10104 ||
                resultCode == 11103)) {
            Tencent.handleResultData(data, shareListener);
        }

        switch (requestCode){
            // Result 1222 closes the screen and result 160 reloads the page. Both run their checks
            // even when the request code is 531 but neither result matches.
            case 531:
                if (resultCode==1222) {
                    finishAndRemove();
                }
                if (resultCode==160)
                    webView.reload();
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The page's cookclear call is wrapped so that the clearing and the destroy still run if
        // it throws. destroy comes last because the WebView cannot be used after it.
        if (webView != null){
            try {
                webView.loadUrl("javascript:cookclear()");
            }catch (Exception e){

            }

            webView.clearFormData();
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();
        }

        try{
            // Unregistering is attempted even when initListeners never registered, and the catch
            // keeps super.onDestroy reachable.
            EventBus.getDefault().unregister(this);
        }catch (Exception e){

        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Both handled paths return without calling super.onKeyDown, so the default back
                // handling does not also run. A back key with no WebView falls through to super.
                if (hasCustomView) {
                    exitApp();
                    return false;
                }
                if (webView != null){
                    if (webView.copyBackForwardList().getCurrentIndex() > 0){
                        webView.goBack();
                    }
                    else {
                        webView.loadUrl("javascript:cookclear()");
                        webView.clearHistory();
                        webView.clearCache(true);
                        finishAndRemove();
                    }
                    return false;
                }
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Reports the screen to Umeng analytics under the package name. onPause pairs onPageEnd
        // with onPause, the reverse of the order in onResume.
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(getPackageName());
        MobclickAgent.onResume(this);
        super.onResume();
    }

    /**
     * event method
     * 分享完成后赠送礼券
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareSuccEvent(ShareSuccEvent event){
        // Each new event starts a fresh retry count, and it becomes the event that any retries
        // resend.
        shareRetryCount = 0;
        lastShareEvent = event;

        if (event != null && event.isSucc()){
            int shareType = event.getType();
            if (!(shareType == 2 && sourceType != 23)){ //类型2的分享仅在来源为23时领奖
                AjaxParams params = new AjaxParams();
                params.put("p_id", getUid() == null ? "":getUid());
                params.put("token", getToken() == null ? "":SecretTextCipher.getInstance().encrypt(getToken()));
                params.put("share_type", String.valueOf(shareType));

                showProgress();
                postRequest("https://api.rideapp.example/xxx/index.php/sectionpa_v_1/user/share_prize", params, sharePrizeCallBack);
            }
        }
    }

    protected void showNotificationDialog(final SystemNotificationDataEvent event){
        // A single dialog is reused. Any showing copy is dismissed and then shown again with the
        // new text, so only the latest notification stays visible.
        if (notificationDialog != null){ //保证一定是最后收到的通知
            notificationDialog.dismiss();
        }

        if (notificationDialog == null){
            notificationDialog = new AlertDialog.Builder(getActivityContext()).create();
        }
        // show comes before the content and width are set on its window. The layout is inflated
        // after this call and installed at the end with setContentView.
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.show();

        // The title keeps the layout's default text when the event has no title. The message view
        // keeps its default when msg is null.
        View view = LayoutInflater.from(getActivityContext()).inflate(2130903254, null);

        //set up the dialog
        TextView titleText = (TextView) view.findViewById(2131690575);
        TextView msgText = (TextView) view.findViewById(2131690132);
        TextView okBtn = (TextView) view.findViewById(2131690133);
        if (event.getTitle() != null)
            titleText.setText(event.getTitle());

        if (event.getMsg() != null){
            String link = event.getLink();
            // Only links starting with "http" get the underlined, differently coloured style.
            // Tapping the message opens a new WebActivity whenever the link is non-empty, whatever
            // its scheme.
            if (!TextUtils.isEmpty(link) && link.startsWith("http")){
                msgText.getPaint().setUnderlineText(true);//下划线
                msgText.getPaint().setAntiAlias(true);//抗锯齿
                msgText.setTextColor(ContextCompat.getColor(getActivityContext(), 2131558463));
            }
            else {
                msgText.getPaint().setUnderlineText(false);//下划线
                msgText.setTextColor(ContextCompat.getColor(getActivityContext(), 2131558429));
            }

            msgText.setText(event.getMsg());
        }

        msgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = event.getLink();
                if (!TextUtils.isEmpty(link)){
                    Intent intent = new Intent(getActivityContext(), WebActivity.class);
                    if (getUid() != null && !getUid().equals(""))
                        intent.putExtra("webUrl", link);
                    else
                        intent.putExtra("webUrl",link);
                    startActivity(intent);
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.dismiss();
            }
        });

        //设置宽度
        Window window = notificationDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog takes 90% of the screen width. For example, a screen 1080 px wide gives
        // (int)(1080 × 0.9) = 972 px.
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        window.setAttributes(layoutParams);

        window.setContentView(view);
    }


    /**~~~~~~~~~~~~~~~ extras part ~~~~~~~~~~~~~~~*/
    private String getWebUrl(){
        // Throws if the intent has no extras. Returns null if the extras lack "webUrl", which is
        // then passed to loadUrl as is.
        return getIntent().getExtras().getString("webUrl");
    }

}
