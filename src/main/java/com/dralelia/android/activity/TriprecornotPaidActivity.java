/*
 * Shows the driver and fee details of one unpaid trip and lets the passenger submit it, call the
 * service line or open a chat. loadData reads the order id and type number from the starting
 * intent, finds the views and fetches the trip details. The response's data.driverInfo fills the
 * text views, the rating bar and, through Glide, the avatar. Submitting posts a status update with
 * the uid, encrypted token, order and city code. A 200 response with non-empty data is returned to
 * the caller as toPayFeeResult under result code 0x3334, and the activity finishes. Result 1222
 * for payRequestCode also finishes it.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.LoadingDialog2;
import com.dralelia.control.dialog.LoadingManager;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.json.JsonParser;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TriprecornotPaidActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;

    private TextView callButton;

    private TextView plateNumberView;
    private TextView driverNameView;
    private TextView orderNoView;
    private TextView feeView;
    ImageView driverAvatar;
    private RatingBar ratingBar;

    private Button submitButton;

    private ImageView chatButton;

    /**
     * Being final with a constant initializer makes it a compile-time constant, which is what lets
     * it serve as a case label in onActivityResult.
     */
    private final int payRequestCode = 0x213;

    /**
     * showProgress and hideProgress act only while this dialog is non-null and do nothing
     * otherwise.
     */
    protected LoadingDialog2 loadingDialog3;

    /**
     * Set in loadData from the intent extras info_order and typenum, and used by every request and
     * by the submit and chat buttons.
     */
    private String orderInfo;
    private String typeNum;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only result 1222 closes the screen; the superclass is notified for every request
            // code either way.
            case payRequestCode:
                if (resultCode == 1222) {
                    finishAndRemove();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void requestMidPhone(String orderInfo) {
        // No request is sent when ensureNetwork returns false.
        if (LoadingManager.getInstance(this).ensureNetwork()) {
            AjaxParams params = new AjaxParams();
            params.put("", getUid());
            params.put("token", SecretTextCipher.getInstance().encrypt(getToken()));
            params.put("", orderInfo);
            params.put("cityid", String.valueOf(MyApplication.cityCode));
            postRequest("https://api.ride.example/xxx/index.php/Sectionpa_v_1/order/updatePsgStatus_v3", params,
                    statusCallback);
        }
    }

    /**
     * Shared callback for the submit request. Both paths move UI work to the main thread: failures
     * through runOnUiThread, successes through a Handler on the main Looper.
     */
    private AjaxCallBack<String> statusCallback = new AjaxCallBack<String>() {

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    showToast(getString(R.string.connectError));
                }
            });
        }

        @Override
        public void onSuccess(String t) {
            handleResult(t);
        }


        public void handleResult(final String t) {
            // Not an override; it calls the base onSuccess itself, because onSuccess above only
            // delegates here.
            super.onSuccess(t);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (t == null) {
                        showToast(getString(R.string.connectError));
                    } else {
                        com.orhanobut.logger.Logger.d((Object) t);
                        try {
                            JSONObject json = new JSONObject(t);
                            int code = json.getInt("");
                            // Only code 200 together with a non-empty data field leads anywhere.
                            // Other codes, empty data or malformed JSON leave the screen as it is,
                            // with no message.
                            if (code == 200) {

                                String data = JsonParser.getInstance().getField(t, "data");
                                if (data == null || data.equals("")) {
                                    return;
                                }
                                Intent intent = new Intent();
                                // The whole response string is returned, not just data;
                                // TriprecorderActivity reads it back under the same extra key and
                                // result code 0x3334.
                                intent.putExtra("toPayFeeResult", t);
                                setResult(0x3334, intent);
                                finishAndRemove();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_trip_not_paid;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {
        // Read before loadTripInfo, which sends both values; each is null if the starting intent
        // lacks it.
        orderInfo = getIntent().getStringExtra("info_order");
        typeNum = getIntent().getStringExtra("typenum");
        backButton = (ImageButton) findViewById(R.id.back_btn);
        callButton = (TextView) findViewById(R.id.call_btn);
        backButton.setOnClickListener(this);
        callButton.setOnClickListener(this);

        driverAvatar = (ImageView) findViewById(R.id.driver_avatar);
        plateNumberView = (TextView) findViewById(R.id.plate_number);
        driverNameView = (TextView) findViewById(R.id.driver_info);
        orderNoView = (TextView) findViewById(R.id.order_no);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        feeView = (TextView) findViewById(R.id.fee_value);

        chatButton = (ImageView) findViewById(R.id.chat_btn);
        chatButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);

        loadTripInfo();
    }


    /**
     * GETs the trip details for orderInfo and typeNum with the encrypted token. The progress
     * dialog is hidden before parsing, on success and failure alike.
     */
    private void loadTripInfo() {
        showProgress();
        AjaxParams params = new AjaxParams();
        params.put("", orderInfo);
        params.put("typenum", typeNum);
        params.put("token", SecretTextCipher.getInstance().encrypt(getToken()));
        String url = "https://api.ride.example/xxx/index.php/Sectionpa_v_1/index/triplistsMsg";
        getRequest(url, params, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                hideProgress();
            }

            @Override
            public void onSuccess(String t) {
                handleResult(t);
            }

            public void handleResult(String t) {
                super.onSuccess(t);
                hideProgress();
                if (t != null) {
                    try {
                        com.orhanobut.logger.Logger.json(t);
                        // The data field is read as a string and parsed again to reach driverInfo.
                        // A missing key or malformed JSON throws into the catch below, which does
                        // nothing, so the views keep their current contents.
                        JSONObject obj = new JSONObject(t);
                        obj.getString("");
                        String data = obj.getString("data");
                        JSONObject jdata = new JSONObject(data);
                        JSONObject diverinfo = jdata.getJSONObject("driverInfo");
                        diverinfo.getString("phone");
                        final String name = diverinfo.getString("name");
                        final String state = diverinfo.getString("");
                        final String plateNumber = diverinfo.getString("");
                        final String haopin = diverinfo.getString("haopin");
                        final String licenseNo = diverinfo.getString("license_plate");
                        final String head = diverinfo.getString("head");

                        // The avatar loads asynchronously using the head file name. It is set
                        // whenever Glide delivers the bitmap, independently of the text update
                        // below.
                        Glide.with(TriprecornotPaidActivity.this)
                                .load("https://api.ride.example/xxx/Public/upload/" + head)
                                .asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                driverAvatar.setImageBitmap(bitmap);
                            }
                        });


                        // Posted with runOnUiThread so the view updates run on the main thread,
                        // whichever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showTripInfo(name, licenseNo, licenseNo + "" + state,
                                        haopin, plateNumber);
                            }
                        });

                        obj.getString("msg");
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * grade must be an integer string; an empty grade sets the bar to 0, and any other value goes
     * to setProgress as is. Concatenating fee with an empty string turns a null fee into the text
     * null.
     */
    public void showTripInfo(String plateNumber, String driverName, String orderNo, String grade, String fee) {
        plateNumberView.setText(plateNumber);
        driverNameView.setText(driverName);
        orderNoView.setText(orderNo);
        cachedText = orderNo;
        feeView.setText(fee + "");
        if (!grade.equals("")) {
            ratingBar.setProgress(Integer.parseInt(grade));
        } else {
            ratingBar.setProgress(0);
        }
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected String getUid() {
        SharedPreferences shared = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        String uid = shared.getString("uid", null);
        return uid;
    }

    @Override
    protected String getToken() {
        SharedPreferences shared = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        String token = shared.getString("token", null);
        return token;
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // Submitting sends nothing while orderInfo is null or empty.
                if (orderInfo != null && !orderInfo.equals("")) {
                    requestMidPhone(orderInfo);
                }
                break;
            case R.id.back_btn:
                finishAndRemove();
                break;
            case R.id.call_btn:
                // Stops before any dialing when requestCallPermission returns false.
                if (!requestCallPermission()) {
                    return;
                }
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivityContext());
                // The number saved under SERVICE_PHONE in the default preferences is used when
                // present; a missing or empty value falls back to the service_phone string
                // resource. The result is parsed as a Uri for ACTION_CALL.
                String servicePhone = sharedPreferences.getString("SERVICE_PHONE", null);
                String url;
                if (TextUtils.isEmpty(servicePhone)) {
                    url = getString(R.string.service_phone);
                } else {
                    url = "" + servicePhone;
                }
                Intent startCall = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                startActivity(startCall);
                break;
            case R.id.chat_btn:
                // Passes 1 and the order id to requestShowPhone; unlike submit, this path does not
                // check orderInfo first.
                requestShowPhone(1, orderInfo);
                break;
        }
    }

    @Override
    public void showProgress() {
        if (loadingDialog3 != null) {
            loadingDialog3.show();
        }
    }

    @Override
    public void hideProgress() {
        if (loadingDialog3 != null) {
            loadingDialog3.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page tracking is keyed by the package name. The page is ended before the session
        // pause here and started after the session resume in onResume.
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPackageName());
        MobclickAgent.onResume(this);
    }
}
