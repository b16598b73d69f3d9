package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.customControls.LoadingDialog2;
import com.dralelia.android.customControls.RoundedImageView;
import com.dralelia.model.crypto.SecretTextCipher;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxParams;

/**
 * 历史订单
 *
 */
public class TriprecorInfoActivity extends BaseActivity implements View.OnClickListener {
    protected LoadingDialog2 loadingDialog;
    private ImageButton backButton;
    private TextView callView;
    private LinearLayout driverInfoLayout;
    private LinearLayout feeInfoLayout;
    private String couponCode;
    private String paymentType;
    private String orderInfo;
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
    private String rating = "";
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
    CheckBox[] evaluateBoxes;
    CheckBox[] evaluateTwoBoxes;
    private ImageView messageButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activityd_triprecord_info;
    }

    @Override
    protected void loadData() {
        couponCode = getIntent().getStringExtra("coupon");
        paymentType = getIntent().getStringExtra("payment");
        orderInfo = getIntent().getStringExtra("info_order");

        typeNum = getIntent().getStringExtra("typenum");
        appointTime = getIntent().getStringExtra("yytime");


        evaluateBoxes = new CheckBox[7];
        evaluateTwoBoxes = new CheckBox[7];
        highRatingLayout = (RelativeLayout) findViewById(R.id.evaluate_high);
        lowRatingLayout = (RelativeLayout) findViewById(R.id.evaluate_low);
        for (int i = 0; i < evaluateBoxes.length; i++) {
            int id = getResources().getIdentifier("evaluate" + i, "id", getPackageName());
            evaluateBoxes[i] = (CheckBox) findViewById(id);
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
        showProgress();
        AjaxParams params = new AjaxParams();
        params.put("", orderInfo);
        params.put("", getUid());
        params.put("typenum", typeNum);
        params.put("token", SecretTextCipher.getInstance().encrypt(getToken()));
        getRequest("https://api.rides.example/xxx/index.php/Sectionpa_v_1/index/triplistsMsg", params,
                new TriprecorInfoActivity$2(this));
    }

    private void submitEvaluate(final String rating, String content) {
        AjaxParams params = new AjaxParams();
        params.put("", orderInfo);
        params.put("", getUid());
        params.put("token", SecretTextCipher.getInstance().encrypt(getToken()));
        params.put("level", rating + "");
        params.put("more", content);
        getRequest("https://api.rides.example/xxx/index.php/Sectionpa_v_1/index/evaluate", params,
                new TriprecorInfoActivity$3(this));
    }

    @Override
    protected String getUid() {
        return getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid", null);
    }

    @Override
    protected String getToken() {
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
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivityContext());
                String servicePhone = preferences.getString("SERVICE_PHONE", null);
                String phone = "";
                if (TextUtils.isEmpty(servicePhone)) {
                    phone += getString(R.string.def_phone);
                } else {
                    phone += servicePhone;
                }
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));
                startActivity(callIntent);

                break;
            case R.id.evaluate_submit:
                rating = ratingBar.getRating() + "";
                userAppraise = getSelectedAppraise();
                submitEvaluate(rating, userAppraise);
                break;
            case R.id.message_button:
                requestShowPhone(1, orderInfo);
                break;
        }
    }

    RatingBar.OnRatingBarChangeListener ratingListener = new TriprecorInfoActivity$1(this);

    /**
     * 获取评价
     */
    private String getSelectedAppraise() {
        String appraise = "";
        CheckBox[] checkBoxes;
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

    public void showPriceDetail(String basicPrice, String mileage, String distant, String nightFee, String surChargeFee) {
        priceView.setText(basicPrice + "");
        mileageView.setText("" + mileage + "");
        nightFeeView.setText(nightFee + "");
        durationView.setText("" + distant + "");
        surchargeView.setText(surChargeFee + "");
    }

    public void showFeeInfo(String mainFee, String extraFee, String totalFee, String couponUsed) {
        feeView.setText(mainFee + "");
        lengthView.setText(extraFee + "");
        timeView.setText(totalFee + "");
        totalView.setText(couponUsed + "");
    }


    CheckBox.OnCheckedChangeListener checkedListener = new TriprecorInfoActivity$4(this);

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
