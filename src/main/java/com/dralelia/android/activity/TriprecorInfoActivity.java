/*
 * The activity shows one past trip and lets the user rate it. loadData reads the order identifiers
 * from the launching intent and binds the views and both sets of tag check boxes. It then sends
 * two requests: one for the trip details and one to the evaluate endpoint with an empty rating.
 * TripInfoCallback parses the trip response, loads the driver avatar through Glide and posts
 * ShowTripInfoTask to fill the driver card and either fee or price views. EvaluateCallback posts
 * ShowEvaluationTask, which by status either locks the rating bar and tags to the returned values
 * or toggles the submit button.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dralelia.android.R;
import com.dralelia.android.customControls.LoadingDialog2;
import com.dralelia.android.customControls.RoundedImageView;
import com.dralelia.model.crypto.SecretTextCipher;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史订单
 *
 */
public class TriprecorInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shown by showProgress and dismissed by hideProgress; both calls do nothing while this field
     * is null.
     */
    protected LoadingDialog2 loadingDialog;
    private ImageButton backButton;
    private TextView callView;
    private LinearLayout driverInfoLayout;
    private LinearLayout feeInfoLayout;
    private String couponCode;
    private String paymentType;
    /**
     * Order identifier from the "info_order" extra, sent with both requests and passed on by the
     * message button.
     */
    private String orderInfo;
    /**
     * From the "typenum" extra; only the trip-details request sends it.
     */
    private String typeNum;
    private String appointTime;

    RoundedImageView driverAvatar;
    private TextView driverNameView;
    private TextView scoreView;
    private TextView plateView;
    private TextView carTypeView;
    private RatingBar driverRatingBar;
    //高分段的tag
    RelativeLayout highRatingLayout;
    //低评分段的tag
    RelativeLayout lowRatingLayout;
    private TextView priceView;
    private TextView mileageView;
    private TextView nightFeeView;
    private TextView durationView;
    private TextView surchargeView;
    private LinearLayout tripInfoLayout;
    private TextView detailView;
    LinearLayout couponLayout;
    TextView couponAmountView;
    LinearLayout onlinePayLayout;
    private TextView noteView;
    View submitView;
    /**
     * Starts empty, so the evaluate call made from loadData sends an empty level. A submit click
     * replaces it with the bar's star count as text, such as "4.0".
     */
    private String rating = "";
    /**
     * Null until the first submit click, so the first evaluate call from loadData sends no tag
     * text.
     */
    private String userAppraise;
    RatingBar ratingBar;
    LinearLayout finishedLayout;

    LinearLayout payLayout;
    private TextView feeView;
    private TextView lengthView;
    private TextView timeView;
    LinearLayout discountLayout;
    TextView discountView;
    private TextView totalView;
    /**
     * Seven tag boxes for the high-rating panel, bound by the ids evaluate0 to evaluate6.
     */
    CheckBox[] evaluateBoxes;
    /**
     * Seven tag boxes for the low-rating panel, bound by the ids evaluate_two0 to evaluate_two6.
     */
    CheckBox[] evaluateTwoBoxes;
    private ImageView messageButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activityd_triprecord_info;
    }

    @Override
    protected void loadData() {
        // Each extra is null when the launching intent did not set it; none of them is checked
        // here.
        couponCode = getIntent().getStringExtra("coupon");
        paymentType = getIntent().getStringExtra("payment");
        orderInfo = getIntent().getStringExtra("info_order");

        typeNum = getIntent().getStringExtra("typenum");
        appointTime = getIntent().getStringExtra("yytime");


        // Both arrays are sized 7, so the loop below needs the layout to define ids with suffixes
        // 0 to 6 for each panel. If an id is missing, getIdentifier returns 0, findViewById
        // returns null and attaching the listener throws.
        evaluateBoxes = new CheckBox[7];
        evaluateTwoBoxes = new CheckBox[7];
        highRatingLayout = (RelativeLayout) findViewById(R.id.evaluate_high);
        lowRatingLayout = (RelativeLayout) findViewById(R.id.evaluate_low);
        for (int i = 0; i < evaluateBoxes.length; i++) {
            // Resolves the id by name at run time; for example, i = 3 looks up "evaluate3" and
            // "evaluate_two3".
            int id = getResources().getIdentifier("evaluate" + i, "id", getPackageName());
            evaluateBoxes[i] = (CheckBox) findViewById(id);
            // One shared listener recolors the text of every tag box in both panels when it is
            // checked or unchecked.
            evaluateBoxes[i].setOnCheckedChangeListener(checkedListener);
            int id2 = getResources().getIdentifier("evaluate_two" + i, "id", getPackageName());
            evaluateTwoBoxes[i] = (CheckBox) findViewById(id2);
            evaluateTwoBoxes[i].setOnCheckedChangeListener(checkedListener);
        }
        backButton = findViewById(R.id.back_button);
        callView = findViewById(R.id.call_button);
        backButton.setOnClickListener(this);
        callView.setOnClickListener(this);
        driverAvatar = findViewById(R.id.driver_avatar);
        driverNameView = findViewById(R.id.driver_name);
        plateView = findViewById(R.id.plate);
        carTypeView = findViewById(R.id.textView4);
        driverRatingBar = (RatingBar) findViewById(R.id.driver_rating_bar);
        ratingBar = findViewById(R.id.rating_bar);
        // After this, moving the bar switches which tag panel is visible, which in turn decides
        // which boxes the submit reads.
        ratingBar.setOnRatingBarChangeListener(ratingListener);
        scoreView = findViewById(R.id.textView6);
        messageButton = (ImageView) findViewById(R.id.message_button);
        messageButton.setOnClickListener(this);
        priceView = findViewById(R.id.price_value);
        mileageView = findViewById(R.id.mileage_value);
        nightFeeView = findViewById(R.id.night_fee_value);
        durationView = findViewById(R.id.duration_value);
        surchargeView = findViewById(R.id.surcharge_value);
        detailView = findViewById(R.id.trip_detail);
        couponAmountView = findViewById(R.id.used_coupon_amount);
        driverInfoLayout = findViewById(R.id.driver_info_layout);
        feeInfoLayout = (LinearLayout) findViewById(R.id.fee_info_layout);
        tripInfoLayout = (LinearLayout) findViewById(R.id.trip_info_layout);
        couponLayout = (LinearLayout) findViewById(R.id.coupon_layout);
        onlinePayLayout = findViewById(R.id.online_pay_layout);
        noteView = findViewById(R.id.note_to_pay);
        submitView = findViewById(R.id.evaluate_submit);
        submitView.setOnClickListener(this);
        payLayout = findViewById(R.id.pay_layout);
        finishedLayout = findViewById(R.id.finished_layout);
        feeView = findViewById(R.id.fee_value);
        lengthView = findViewById(R.id.length_value);
        timeView = findViewById(R.id.time_value);
        discountLayout = findViewById(R.id.discount_layout);
        discountView = findViewById(R.id.discount_value);
        totalView = findViewById(R.id.total_fee_value);

        // Both requests start here, trip details first. The evaluate call carries the empty rating
        // and null appraise, and its reply decides whether the submit button stays visible.
        loadTripInfo();
        submitEvaluate(rating, userAppraise);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * 获取订单详情
     */
    private void loadTripInfo() {
        // Calls the local showProgress, which only shows the dialog when loadingDialog has been
        // set; hideProgress in TripInfoCallback closes it.
        showProgress();
        AjaxParams params = new AjaxParams();
        params.put("", orderInfo);
        params.put("", getUid());
        params.put("typenum", typeNum);
        // The stored token is encrypted before it is sent, in this request and in submitEvaluate
        // alike.
        params.put("token", SecretTextCipher.getInstance().encrypt(getToken()));
        // TripInfoCallback receives the raw response and does all parsing and view updates itself.
        getRequest("https://api.rides.example/xxx/index.php/Sectionpa_v_1/index/triplistsMsg", params,
                new TripInfoCallback(this));
    }

    /**
     * One request serves two cases: the status check made from loadData and the user's own
     * submission from the submit button. Both send the order, user, encrypted token, level and tag
     * text.
     */
    private void submitEvaluate(final String rating, String content) {
        AjaxParams params = new AjaxParams();
        params.put("", orderInfo);
        params.put("", getUid());
        params.put("token", SecretTextCipher.getInstance().encrypt(getToken()));
        // The level is sent as text, for example "5.0" after a five-star submit, or the empty
        // string on the first call.
        params.put("level", rating + "");
        // The content is the ';'-joined tag text built by getSelectedAppraise, or null on the
        // first call.
        params.put("more", content);
        getRequest("https://api.rides.example/xxx/index.php/Sectionpa_v_1/index/evaluate", params,
                new EvaluateCallback(this));
    }

    @Override
    protected String getUid() {
        // Reads the uid from the private "user_id" preferences file, returning null when none has
        // been stored.
        return getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid", null);
    }

    @Override
    protected String getToken() {
        // Same file as getUid; null when no token has been stored.
        return getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("token", null);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_button:
                finishAndRemove();
                break;
            case R.id.call_button:
                // The service number comes from the default preferences under SERVICE_PHONE. When
                // that value is missing or empty, the def_phone string resource is used instead.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivityContext());
                String servicePhone = preferences.getString("SERVICE_PHONE", null);
                String phone = "";
                if (TextUtils.isEmpty(servicePhone)) {
                    phone += getString(R.string.def_phone);
                } else {
                    phone += servicePhone;
                }
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call itself.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));
                startActivity(callIntent);

                break;
            case R.id.evaluate_submit:
                // The float rating becomes text, so four stars gives "4.0". The tags come from
                // whichever panel is visible at the time of the click.
                rating = ratingBar.getRating() + "";
                userAppraise = getSelectedAppraise();
                submitEvaluate(rating, userAppraise);
                break;
            case R.id.message_button:
                // Hands the order identifier, with the value 1, to requestShowPhone.
                requestShowPhone(1, orderInfo);
                break;
        }
    }

    /**
     * Created when the activity is constructed, so it already exists when loadData attaches it to
     * the rating bar.
     */
    RatingBar.OnRatingBarChangeListener ratingListener = new RatingChangeListener(this);

    /**
     * 获取评价
     */
    private String getSelectedAppraise() {
        // Joins the checked tags of the visible panel with ';'. For example, checked boxes
        // labelled A and B give "A;B;", and the trailing ';' is cut to leave "A;B". With nothing
        // checked, the result is the empty string.
        String appraise = "";
        CheckBox[] checkBoxes;
        // Only VISIBLE counts as the high panel being active; GONE or INVISIBLE falls through to
        // the low-rating boxes.
        if (highRatingLayout.getVisibility() == View.VISIBLE) {
            checkBoxes = evaluateBoxes;
        } else {
            checkBoxes = evaluateTwoBoxes;
        }
        for (CheckBox box : checkBoxes) {
            if (box.isChecked()) {
                appraise += box.getText().toString() + ";";
            }
        }
        Log.d("tedu", "getUserAppraise: " + appraise);
        if (appraise.endsWith(";")) {
            return appraise.substring(0, appraise.lastIndexOf(";"));
        }
        return appraise;
    }

    /**
     * Fills the driver card. The rating is parsed as a whole number for the bar's progress, so
     * text such as "4.5" throws NumberFormatException. An empty rating resets the bar to 0.
     */
    public void showDriverInfo(String driverName, String plate, String carType,
                               String rating, String score) {
        driverNameView.setText(driverName);
        plateView.setText(plate);
        carTypeView.setText(carType);
        scoreView.setText(score + "");
        if (!rating.equals("")) {
            driverRatingBar.setProgress(Integer.parseInt(rating));
        } else {
            driverRatingBar.setProgress(0);
        }
    }

    /**
     * Writes the price breakdown of a finished trip as text; ShowTripInfoTask calls it only when
     * driver_type is "2".
     */
    public void showPriceDetail(String basicPrice, String mileage, String distant, String nightFee, String surChargeFee) {
        priceView.setText(basicPrice + "");
        mileageView.setText("" + mileage + "");
        nightFeeView.setText(nightFee + "");
        durationView.setText("" + distant + "");
        surchargeView.setText(surChargeFee + "");
    }

    /**
     * ShowTripInfoTask calls it for driver_type "1" or "3". The fourth argument is the "coumoney"
     * value, and it goes into totalView.
     */
    public void showFeeInfo(String mainFee, String extraFee, String totalFee, String couponUsed) {
        feeView.setText(mainFee + "");
        lengthView.setText(extraFee + "");
        timeView.setText(totalFee + "");
        totalView.setText(couponUsed + "");
    }


    /**
     * Created at construction time, before loadData attaches it to all fourteen tag boxes.
     */
    CheckBox.OnCheckedChangeListener checkedListener = new CheckedColorListener(this);

    @Override
    public void showProgress() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end is reported before the pause, and onResume reports page start before the
        // resume. Both use the package name as the page name.
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPackageName());
        MobclickAgent.onResume(this);
    }

    /**
     * A static nested class holding the activity explicitly. Ratings of 4 or 5 show the high
     * panel, and 1 to 3 show the low panel. Any other value, such as 0 or 3.5, leaves both panels
     * as they were.
     */
    static class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
        final TriprecorInfoActivity outerActivity;

        RatingChangeListener(TriprecorInfoActivity activity) {
            this.outerActivity = activity;
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            if (rating == 4.0f || rating == 5.0f) {
                this.outerActivity.highRatingLayout.setVisibility(View.VISIBLE);
                this.outerActivity.lowRatingLayout.setVisibility(View.GONE);
            } else if (rating == 1.0f || rating == 2.0f || rating == 3.0f) {
                this.outerActivity.highRatingLayout.setVisibility(View.GONE);
                this.outerActivity.lowRatingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles the trip-details response and hides the progress dialog on both success and failure.
     */
    static class TripInfoCallback extends AjaxCallBack {
        final TriprecorInfoActivity outerActivity;

        TripInfoCallback(TriprecorInfoActivity activity) {
            this.outerActivity = activity;
        }

        @Override
        public void onSuccess(Object t) {
            // Casts the result to String, so a result of any other type throws ClassCastException
            // here, before parsing.
            parseResponse((String) t);
        }

        public void parseResponse(String strResult) {
            // The superclass handler runs first, then the dialog is closed, even when the response
            // is null.
            super.onSuccess(strResult);
            this.outerActivity.hideProgress();
            // A null response is ignored. Any parse error, including a missing key, is caught and
            // only printed, and the views keep their layout values.
            if (strResult != null) {
                try {
                    com.orhanobut.logger.Logger.json(strResult);
                    JSONObject jo = new JSONObject(strResult);
                    jo.getString("");
                    // "data" is read as text and parsed again into orderJson. This works whether
                    // the server sends it as an object or as a JSON string.
                    String data = jo.getString("data");
                    JSONObject orderJson = new JSONObject(data);
                    JSONObject driver = orderJson.getJSONObject("driverInfo");
                    // Keeps the driver's phone in the inherited cachedText field.
                    this.outerActivity.cachedText = driver.getString("phone");
                    String driverName = driver.getString("name");
                    final String extraInfo = driver.getString("");
                    final String carType = driver.getString("");
                    final String score = driver.getString("haopin");
                    final String driverType = driver.getString("driver_type");
                    final String licensePlate = driver.getString("license_plate");
                    String avatar = driver.getString("head");
                    // The avatar path is appended to the upload base address. Glide decodes the
                    // result as a Bitmap and hands it to AvatarTarget.
                    Glide.with(this.outerActivity).load("https://api.rides.example/xxx/Public/upload/" + avatar).asBitmap().into(new AvatarTarget(this));
                    // The parsed values are captured in a Runnable and run through runOnUiThread,
                    // which runs them at once when the caller is already on the UI thread.
                    this.outerActivity.runOnUiThread(new ShowTripInfoTask(this, driverName, licensePlate, carType, score, extraInfo, driverType, orderJson));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            this.outerActivity.hideProgress();
        }

        /**
         * Glide target that puts the loaded bitmap into the avatar view of the activity that owns
         * the callback.
         */
        static class AvatarTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
            final TripInfoCallback outerCallback;

            AvatarTarget(TripInfoCallback callback) {
                this.outerCallback = callback;
            }

            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                this.outerCallback.outerActivity.driverAvatar.setImageBitmap(resource);
            }
        }

        /**
         * Carries the parsed driver values and the order JSON into the UI-thread update.
         */
        static class ShowTripInfoTask implements Runnable {
            final TripInfoCallback outerCallback;
            final JSONObject orderJson;
            final String licensePlate;
            final String carType;
            final String driverType;
            final String extraInfo;
            final String score;
            final String driverName;

            ShowTripInfoTask(TripInfoCallback callback, String name, String plate, String type, String haopin, String extra, String driverKind, JSONObject order) {
                this.outerCallback = callback;
                this.driverName = name;
                this.licensePlate = plate;
                this.carType = type;
                this.score = haopin;
                this.extraInfo = extra;
                this.driverType = driverKind;
                this.orderJson = order;
            }

            @Override
            public void run() {
                // The "haopin" value goes to the rating bar and the extra driver field to the
                // score text. The car line is the plate joined directly with the car type.
                this.outerCallback.outerActivity.showDriverInfo(this.driverName, this.licensePlate, this.licensePlate + "" + this.carType, this.score, this.extraInfo);
                // driver_type "1" or "3" shows the pay layout with fee info, and "2" shows the
                // finished layout with the price breakdown. Any other value only fills the driver
                // card.
                if (this.driverType.equals("1") || this.driverType.equals("3")) {
                    this.outerCallback.outerActivity.finishedLayout.setVisibility(View.GONE);
                    this.outerCallback.outerActivity.payLayout.setVisibility(View.VISIBLE);
                    try {
                        JSONObject orderInfo = this.orderJson.getJSONObject("orderInfo");
                        String mainFee = orderInfo.getString("amount");
                        String extraFee = orderInfo.getString("thank_tip");
                        String totalFee = orderInfo.getString("amount");
                        String couponUsed = orderInfo.getString("coumoney");
                        String paymentType = orderInfo.getString("payment");
                        String freeAmount = orderInfo.getString("coumoney");
                        // Payment "1" switches to the online-pay layout and hides the pay layout
                        // that was just shown. Any other payment value keeps the pay layout.
                        if (paymentType.equals("1")) {
                            this.outerCallback.outerActivity.onlinePayLayout.setVisibility(View.VISIBLE);
                            this.outerCallback.outerActivity.payLayout.setVisibility(View.GONE);
                        } else {
                            this.outerCallback.outerActivity.onlinePayLayout.setVisibility(View.GONE);
                            this.outerCallback.outerActivity.payLayout.setVisibility(View.VISIBLE);
                        }
                        // Only the exact text "0" hides the coupon row. A value such as "0.00" is
                        // not equal, so the row is shown with that amount in discountView.
                        if (freeAmount.equals("0")) {
                            this.outerCallback.outerActivity.couponLayout.setVisibility(View.GONE);
                        } else {
                            this.outerCallback.outerActivity.discountView.setText(freeAmount + "");
                            this.outerCallback.outerActivity.couponLayout.setVisibility(View.VISIBLE);
                        }
                        // Runs after the visibility changes, so the fee text is filled even when
                        // its layout was just hidden.
                        this.outerCallback.outerActivity.showFeeInfo(mainFee, extraFee, totalFee, couponUsed);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (this.driverType.equals("2")) {
                    this.outerCallback.outerActivity.finishedLayout.setVisibility(View.VISIBLE);
                    this.outerCallback.outerActivity.payLayout.setVisibility(View.GONE);
                    try {
                        // Same exact-text "0" check as in the branch above, here applied to the
                        // finished-order layout.
                        String freeAmount = this.orderJson.getJSONObject("orderInfo").getString("coumoney");
                        if (freeAmount.equals("0")) {
                            this.outerCallback.outerActivity.discountLayout.setVisibility(View.GONE);
                        } else {
                            this.outerCallback.outerActivity.couponAmountView.setText(freeAmount + "");
                            this.outerCallback.outerActivity.couponLayout.setVisibility(View.VISIBLE);
                        }
                        JSONObject finishedOrderJson = this.orderJson.getJSONObject("");
                        // The breakdown values come from a nested object inside orderJson. A
                        // missing key throws JSONException, which is caught below after the coupon
                        // row has already been updated.
                        String totalFee = finishedOrderJson.getString("money");
                        String mileage = finishedOrderJson.getString("length");
                        String duration = finishedOrderJson.getString("time");
                        String nightFee = finishedOrderJson.getString("nmoney");
                        String surchargeValue = finishedOrderJson.getString("tmoney");
                        this.outerCallback.outerActivity.showPriceDetail(totalFee, mileage, duration, nightFee, surchargeValue);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Handles the evaluate response for both the initial check and a submission; it does not touch
     * the progress dialog.
     */
    static class EvaluateCallback extends AjaxCallBack {
        final TriprecorInfoActivity outerActivity;

        EvaluateCallback(TriprecorInfoActivity activity) {
            this.outerActivity = activity;
        }

        @Override
        public void onSuccess(Object t) {
            parseResponse((String) t);
        }

        public void parseResponse(String strResult) {
            super.onSuccess(strResult);
            try {
                // Any exception in this block is swallowed without output, so a malformed response
                // leaves the screen unchanged.
                com.orhanobut.logger.Logger.json(strResult);
                if (strResult != null) {
                    JSONObject jo = new JSONObject(strResult);
                    // "data" holds the status code that ShowEvaluationTask branches on; the whole
                    // object is passed along for "more" and "level".
                    String status = jo.getString("data");
                    jo.getString("msg");
                    this.outerActivity.runOnUiThread(new ShowEvaluationTask(this, status, jo));
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }

        /**
         * Runnable that applies an evaluate response to the rating bar, tag panels and submit
         * button on the UI thread.
         */
        static class ShowEvaluationTask implements Runnable {
            final EvaluateCallback outerCallback;
            final JSONObject json;
            final String status;

            ShowEvaluationTask(EvaluateCallback callback, String statusValue, JSONObject response) {
                this.outerCallback = callback;
                this.status = statusValue;
                this.json = response;
            }

            @Override
            public void run() {
                // Status "0" is treated as a returned evaluation: submit is hidden, the bar is
                // disabled and set from "level", and the tags are locked and checked from "more".
                // Status "2" shows submit and "1" hides it; any other status changes nothing.
                if (this.status.equals("0")) {
                    try {
                        String content = this.json.getString("more");
                        String rating = this.json.getString("level");
                        this.outerCallback.outerActivity.submitView.setVisibility(View.GONE);
                        if (rating.equals("4") || rating.equals("5")) {
                            this.outerCallback.outerActivity.highRatingLayout.setVisibility(View.VISIBLE);
                            this.outerCallback.outerActivity.lowRatingLayout.setVisibility(View.GONE);
                            this.outerCallback.outerActivity.ratingBar.setEnabled(false);
                            // The level is parsed as a whole number, so "4" sets progress 4.
                            this.outerCallback.outerActivity.ratingBar.setProgress(Integer.parseInt(rating));
                        } else if (rating.equals("1") || rating.equals("2") || rating.equals("3")) {
                            this.outerCallback.outerActivity.highRatingLayout.setVisibility(View.GONE);
                            this.outerCallback.outerActivity.lowRatingLayout.setVisibility(View.VISIBLE);
                            this.outerCallback.outerActivity.ratingBar.setEnabled(false);
                            this.outerCallback.outerActivity.ratingBar.setProgress(Integer.parseInt(rating));
                        } else {
                            this.outerCallback.outerActivity.ratingBar.setEnabled(false);
                            this.outerCallback.outerActivity.ratingBar.setProgress(0);
                        }
                        CheckBox[] checkBoxes;
                        // This reads the visibility set just above, so levels 4 and 5 pick
                        // evaluateBoxes and levels 1 to 3 pick evaluateTwoBoxes.
                        if (this.outerCallback.outerActivity.highRatingLayout.getVisibility() == View.VISIBLE) {
                            checkBoxes = this.outerCallback.outerActivity.evaluateBoxes;
                        } else {
                            checkBoxes = this.outerCallback.outerActivity.evaluateTwoBoxes;
                        }
                        int length;
                        CheckBox box;
                        int i;
                        // With no stored tags, every unchecked box in the chosen panel is made
                        // unclickable, and checked boxes stay as they are.
                        if ("".equals(content)) {
                            if (this.outerCallback.outerActivity.highRatingLayout.getVisibility() == View.VISIBLE) {
                                length = checkBoxes.length;
                                for (i = 0; i < length; i++) {
                                    box = checkBoxes[i];
                                    if (!box.isChecked()) {
                                        box.setClickable(false);
                                    }
                                }
                            } else {
                                length = checkBoxes.length;
                                for (i = 0; i < length; i++) {
                                    box = checkBoxes[i];
                                    if (!box.isChecked()) {
                                        box.setClickable(false);
                                    }
                                }
                            }
                        } else {
                            // With stored tags, each unchecked box has its text and a comma
                            // appended, the comma is cut at once, and the box is made unclickable.
                            // A checked box adds nothing. For example, unchecked boxes A then B
                            // leave appraise as "AB", and both become unclickable.
                            String appraise = "";
                            if (this.outerCallback.outerActivity.highRatingLayout.getVisibility() == View.VISIBLE) {
                                length = checkBoxes.length;
                                for (i = 0; i < length; i++) {
                                    box = checkBoxes[i];
                                    if (!box.isChecked()) {
                                        appraise = appraise + box.getText().toString() + ",";
                                    }
                                    if (appraise.endsWith(",")) {
                                        appraise = appraise.substring(0, appraise.lastIndexOf(","));
                                        box.setClickable(false);
                                    }
                                }
                            } else {
                                length = checkBoxes.length;
                                for (i = 0; i < length; i++) {
                                    box = checkBoxes[i];
                                    if (!box.isChecked()) {
                                        appraise = appraise + box.getText().toString() + ",";
                                    }
                                    if (appraise.endsWith(",")) {
                                        appraise = appraise.substring(0, appraise.lastIndexOf(","));
                                        box.setClickable(false);
                                    }
                                }
                            }
                            // Then every box whose text exactly equals one of the ';'-separated
                            // stored tags is checked. For example, "clean;polite" checks the boxes
                            // labelled clean and polite. Because the lock loop ran first, boxes
                            // checked here were already made unclickable.
                            for (i = 0; i < checkBoxes.length; i++) {
                                String[] contents = content.split(";");
                                for (int j = 0; j < contents.length; j++) {
                                    if (contents[j].equals(checkBoxes[i].getText().toString())) {
                                        // setChecked also fires CheckedColorListener, so the
                                        // restored tags take the checked text color.
                                        checkBoxes[i].setChecked(true);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (this.status.equals("2")) {
                    // Status "2" leaves the form open, so the user can choose stars and tags and
                    // submit.
                    this.outerCallback.outerActivity.submitView.setVisibility(View.VISIBLE);
                } else if (this.status.equals("1")) {
                    this.outerCallback.outerActivity.submitView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Recolors a tag box on every check change: the none color when checked and the translucent
     * hint color when unchecked. It also fires for setChecked calls made in code, such as those in
     * ShowEvaluationTask.
     */
    static class CheckedColorListener implements CompoundButton.OnCheckedChangeListener {
        final TriprecorInfoActivity outerActivity;

        CheckedColorListener(TriprecorInfoActivity activity) {
            this.outerActivity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                buttonView.setTextColor(this.outerActivity.getResources().getColor(R.color.none));
            } else {
                buttonView.setTextColor(this.outerActivity.getResources().getColor(R.color.color_translucent_hint));
            }
        }
    }


}
