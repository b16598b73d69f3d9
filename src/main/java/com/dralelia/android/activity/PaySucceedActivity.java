/*
 * Shows the post-payment summary screen for a finished ride and collects the rider's rating of the
 * driver. loadData reads everything from the nested bundle stored under bundleKey in the intent,
 * fills the driver, car, order-count and price views, and then clears the cached order and coupon
 * entries in the "orRecord" preferences. The rating bar's listener decides which tag panel is
 * visible. On submit, getSelectedTags reads the checked boxes of that visible panel, and
 * submitEvaluation posts them with the star count. EvaluateCallback then closes the screen or
 * shows the server's message, depending on the returned code.
 */
package com.dralelia.android.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.customControls.RoundedImageView;
import com.dralelia.control.util.ArithmeticUtils;
import com.dralelia.model.json.JsonParser;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PaySucceedActivity extends BaseActivity {
    /**
     * Keys into the nested bundle read in loadData and onViewClick; the sender must store its
     * values under these same strings.
     */
    protected final String qrCodeKey = "paySucceedDataQRCode";
    private final String cashKey = "paySucceedDataCash";
    private final String bundleKey = "paySucceed";
    private final String lpKey = "paySucceedLp";
    private final String carNameKey = "paySucceedCarName";
    private final String driverNameKey = "paySucceedName";
    private final String phoneKey = "paySucceedPhone";
    private final String moneyKey = "paySucceedMoney";
    private final String kimssKey = "paySucceedKimss";
    private final String evaluationKey = "PaySucceedEvaluation";
    private final String orderCountKey = "PaySucceedOrderCount";
    private final String orderIdKey = "PaySucceedOrderId";
    private final String kimssContentKey = "paySucceedKimssContent";
    private final String payModeKey = "paySucceedMode";
    protected final String carTypeKey = "PaySucceedCarType";
    protected final String driverHeadKey = "paySucceedDriverHead";
    /**
     * Switches between the good-tag and poor-tag panels as the star count changes, which in turn
     * decides which tags getSelectedTags reads.
     */
    private RatingBar.OnRatingBarChangeListener ratingChangeListener = new RatingBarChangeListener();
    private RatingBar topRatingBar;
    private RatingBar evaluationRatingBar;
    RelativeLayout evaluationPanel;
    RelativeLayout poorRatingPanel;
    /**
     * Seven boxes per panel, looked up by generated resource names in loadData; both arrays share
     * tagCheckedListener.
     */
    private CheckBox[] goodTagBoxes;
    private CheckBox[] poorTagBoxes;
    CompoundButton.OnCheckedChangeListener tagCheckedListener = new CheckedChange();
    private Bundle intentBundle;
    RoundedImageView driverAvatar;
    private TextView statusText;
    private TextView carInfoText;
    private TextView driverNameText;
    private TextView orderCountText;
    private RatingBar ratingBar;
    private ImageView actionImage;
    private LinearLayout payLayout;
    private TextView priceText;
    private TextView couponText;
    private Button submitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.main_s_activity_paysuccess;
    }

    @Override
    protected void initViews() {
        // Null when the intent carries no bundle under bundleKey; loadData then falls back to
        // defaults for every field, but onViewClick and submitEvaluation read it without a check.
        intentBundle = getIntent().getBundleExtra(bundleKey);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    @SuppressLint("NewApi")
    protected void loadData() {
        goodTagBoxes = new CheckBox[7];
        poorTagBoxes = new CheckBox[7];
        topRatingBar = (RatingBar) findViewById(R.id.llActPaySuccess_evaluate_tv);
        evaluationRatingBar = (RatingBar) findViewById(R.id.llActPaySuccess_evaluate);
        evaluationRatingBar.setOnRatingBarChangeListener(ratingChangeListener);
        evaluationPanel = (RelativeLayout) findViewById(R.id.llActPaySuccess_evaluate_content_good_ll);
        poorRatingPanel = (RelativeLayout) findViewById(R.id.llActPaySuccess_evaluate_content_ll);
        // Resolves ids named "llActPaySuccess_check0".."6" and "llActPaySuccess_check_two0".."6"
        // at runtime, so the layout must define all fourteen boxes, or findViewById returns null
        // and setting the listener throws.
        int i = 0;
        while (i < goodTagBoxes.length) {
            int id = getResources().getIdentifier("llActPaySuccess_check" + i, "id",
                    getPackageName());
            goodTagBoxes[i] = (CheckBox) findViewById(id);
            goodTagBoxes[i].setOnCheckedChangeListener(tagCheckedListener);
            int id2 = getResources().getIdentifier("llActPaySuccess_check_two" + i, "id",
                    getPackageName());
            poorTagBoxes[i] = (CheckBox) findViewById(id2);
            poorTagBoxes[i].setOnCheckedChangeListener(tagCheckedListener);
            i++;
        }
        driverAvatar = (RoundedImageView) findViewById(R.id.llActPaySuccess);
        if (intentBundle != null
                && intentBundle.getString(driverHeadKey, null) != null
                && !"".equals(intentBundle.getString(driverHeadKey, null))) {
            String portraitPath = intentBundle.getString(driverHeadKey, null);
            // The path is handed to avatarHandler rather than loaded here, so the image load runs
            // on a later pass of the handler's message loop.
            avatarHandler.obtainMessage(1, portraitPath).sendToTarget();
        }
        statusText = (TextView) findViewById(R.id.llActPaySuccess_name);
        carInfoText = (TextView) findViewById(R.id.llActPaySuccess_order);
        driverNameText = (TextView) findViewById(R.id.llActPaySuccess_phone);
        actionImage = (ImageView) findViewById(R.id.llActPaySuccess_phone_img);
        ratingBar = (RatingBar) findViewById(R.id.llActPaySuccess_evaluate_tv);
        orderCountText = (TextView) findViewById(R.id.llActPaySuccess_evaluate_number);
        payLayout = (LinearLayout) findViewById(R.id.llActPaySuccess_cost_ll);
        priceText = (TextView) findViewById(R.id.llActPaySuccess_cost);
        couponText = (TextView) findViewById(R.id.paid);
        submitButton = (Button) findViewById(R.id.llActPaySuccess_submit);
        boolean isCash = false;
        if (intentBundle == null) {
            isCash = false;
        } else {
            isCash = intentBundle.getBoolean(cashKey, false);
        }
        boolean isQRCode = false;
        if (intentBundle == null) {
            isQRCode = false;
        } else {
            isQRCode = intentBundle.getBoolean(qrCodeKey, false);
        }
        // Cash wins over QR code when both flags are set; in either case the price row is hidden
        // and the status line gets a fixed text instead of the amount.
        if (isCash) {
            payLayout.setVisibility(View.GONE);
            statusText.setText(getString(R.string.pay_cash_text));
        } else if (isQRCode) {
            payLayout.setVisibility(View.GONE);
            statusText.setText(getString(R.string.pay_qrcode_text));
        }
        String moneyStr = "";
        String kimssStr = "";
        String lpStr = "";
        String carNameStr = "";
        String driverNameStr = "";
        String modeStr = "";
        String phoneStr = "";
        // Every string defaults to empty except the rating, "5", and the order count, "0"; a
        // bundle key that is absent or null keeps its default.
        String ratingStr = "5";
        String orderCountStr = "0";

        if (intentBundle == null) {
            moneyStr = "";
        } else {
            if (intentBundle.getString(moneyKey, null) != null) {
                moneyStr = intentBundle.getString(moneyKey);
            }
        }

        if (intentBundle == null) {
            kimssStr = "";
        } else {
            if (intentBundle.getString(kimssKey, null) != null) {
                kimssStr = intentBundle.getString(kimssKey);
            }
        }

        if (intentBundle == null) {
            lpStr = "";
        } else {
            if (intentBundle.getString(lpKey, null) != null) {
                lpStr = intentBundle.getString(lpKey);
            }
        }

        if (intentBundle == null) {
            carNameStr = "";
        } else {
            if (intentBundle.getString(carNameKey, null) != null) {
                carNameStr = intentBundle.getString(carNameKey);
            }
        }

        if (intentBundle == null) {
            driverNameStr = "";
        } else {
            if (intentBundle.getString(driverNameKey, null) != null) {
                driverNameStr = intentBundle.getString(driverNameKey);
            }
        }

        if (intentBundle == null) {
            modeStr = "";
        } else {
            if (intentBundle.getString(payModeKey, null) != null) {
                modeStr = intentBundle.getString(payModeKey);
            }
        }

        if (intentBundle == null) {
            phoneStr = "";
        } else {
            if (intentBundle.getString(phoneKey, null) != null) {
                phoneStr = intentBundle.getString(phoneKey);
            }
        }

        if (intentBundle == null) {
            ratingStr = "5";
        } else {
            if (intentBundle.getString(evaluationKey, null) != null) {
                ratingStr = intentBundle.getString(evaluationKey);
            }
        }

        if (intentBundle == null) {
            orderCountStr = "0";
        } else {
            if (intentBundle.getString(orderCountKey, null) != null) {
                orderCountStr = intentBundle.getString(orderCountKey);
            }
        }
        // cachedText gets the phone value from the bundle.
        cachedText = phoneStr;
        int selectedIndex = 0;
        if (!modeStr.equals("")) {
            // A non-numeric mode string throws NumberFormatException; an empty one leaves index 0.
            selectedIndex = Integer.parseInt(modeStr);
        }
        // pay modes 1 and 2 deliver the amount multiplied by 100
        if (selectedIndex == 1 || selectedIndex == 2) {
            // For example a money value of "1250" with mode "1" becomes 12.5; other modes use the
            // string as given, and an empty money string here would throw.
            double cashValue = Double.parseDouble(moneyStr);
            moneyStr = String.valueOf(ArithmeticUtils.divideDefaultScale(cashValue, 100.0D));
        }
        double totalValue = 0.0D;
        // The total is the paid amount plus the coupon amount, and it stays 0 without a paid
        // amount. A missing coupon amount counts as 0. For example, 12.5 and 3 give 15.5, shown as "15.50".
        if (!moneyStr.equals("")) {
            totalValue = ArithmeticUtils.add(Double.parseDouble(moneyStr),
                    kimssStr.equals("") ? 0.0D : Double.parseDouble(kimssStr));
        }
        String[] modes = getResources().getStringArray(R.array.pay_modes);
        // Only non-cash, non-QR payments show the computed total in the status line, overwriting
        // nothing set above.
        if (!isCash && !isQRCode) {
            DecimalFormat formatter = new DecimalFormat("0.00");
            String formatted = formatter.format(totalValue);
            statusText.setText(getString(R.string.cost_text) + formatted + getString(2131231284));
        }
        if (intentBundle != null
                && String.valueOf(7).equals(intentBundle.getString(carTypeKey))) {
            carInfoText.setVisibility(View.GONE);
            // These drawables replace the avatar set earlier, while a portrait queued through
            // avatarHandler is loaded afterwards and can replace them again.
            driverAvatar.setImageResource(R.drawable.universal);
        } else {
            carInfoText.setVisibility(View.VISIBLE);
            driverAvatar.setImageResource(R.drawable.bentley);
            carInfoText.setText(lpStr + " · " + carNameStr);
        }
        driverNameText.setText(driverNameStr);
        int orderCount = 0;
        if (orderCountStr != null && !orderCountStr.equals("")) {
            // A non-numeric count or rating string throws NumberFormatException rather than
            // falling back to the default.
            orderCount = Integer.parseInt(orderCountStr);
        }
        setTextWithParts(orderCountText, "", String.valueOf(orderCount), getString(R.string.time));
        int rating = 5;
        if (ratingStr != null && !ratingStr.equals("")) {
            rating = Integer.parseInt(ratingStr);
        }
        ratingBar.setRating(rating);
        if (!modeStr.equals("")) {
            // selectedIndex picks the label from the pay_modes array, so the mode must be a valid
            // index into it; moneyStr here is already divided for modes 1 and 2.
            priceText.setText(modes[selectedIndex] + moneyStr + getString(R.string.double_yun));
        }
        if (kimssStr != null && !kimssStr.equals("")) {
            couponText.setText("(已抵扣" + kimssStr
                    + getString(R.string.double_yun) + "优惠券)");
        }
        SharedPreferences preferences =
                getSharedPreferences("orRecord", MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        // Putting null removes the key on a SharedPreferences editor, so these lines drop the
        // cached order and coupon entries; commit writes them synchronously before loadData
        // returns.
        prefEditor.putString("orderReRecord", null);
        prefEditor.putBoolean("orderIsGetOn", false);
        prefEditor.putString("orRecordPar", null);
        prefEditor.putString("couponsDes", null);
        prefEditor.putString("couponsSimple", null);
        prefEditor.putString("couponsVersion", null);
        prefEditor.commit();
    }

    @Override
    protected void initContent(Bundle bundle) {
    }

    @Override
    protected void initExtras() {
        // Depends on submitButton and actionImage having been looked up in loadData; if this runs
        // first both are null.
        submitButton.setOnClickListener(clickHandler);
        actionImage.setOnClickListener(clickHandler);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.llActPaySuccess_submit: {
                // The float rating is truncated, so a half star such as 3.5 is sent as 3.
                int count = (int) evaluationRatingBar.getRating();
                String tags = getSelectedTags();
                submitEvaluation(count, tags);
                break;
            }
            case R.id.llActPaySuccess_phone_img: {
                // Uses intentBundle without a null check, unlike loadData.
                String orderId = intentBundle.getString(orderIdKey);
                requestShowPhone(1, orderId);
                break;
            }
        }
    }

    private class RatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // Only whole values 1 to 5 change the panels; 0 or a half-star value leaves the
            // current panel state unchanged.
            if (rating == 4.0f || rating == 5.0f) {
                evaluationPanel.setVisibility(View.VISIBLE);
                poorRatingPanel.setVisibility(View.GONE);
            } else if (rating == 1.0f || rating == 2.0f || rating == 3.0f) {
                evaluationPanel.setVisibility(View.GONE);
                poorRatingPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    private class CheckedChange implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                // Checked tags take one colour and unchecked tags another, so the text colour
                // mirrors the state of each box in both panels.
                compoundButton.setTextColor(getResources().getColor(R.color.userInfoTextColor));
            } else {
                compoundButton.setTextColor(getResources().getColor(R.color.graynumcolor));
            }
        }
    }

    // joins the checked tags of the visible panel with ';'
    private String getSelectedTags() {
        StringBuilder builder = new StringBuilder();
        CheckBox[] tagBoxes;
        // 0 is View.VISIBLE, so the good-tag boxes are read only while that panel is shown; in
        // every other state, including before any rating change, the poor-tag boxes are used.
        if (evaluationPanel.getVisibility() == 0) {
            tagBoxes = goodTagBoxes;
        } else {
            tagBoxes = poorTagBoxes;
        }
        CheckBox[] allBoxes = tagBoxes;
        int length = allBoxes.length;
        for (int i = 0; i < length; ++i) {
            CheckBox checkBox = allBoxes[i];
            if (checkBox.isChecked()) {
                builder.append(checkBox.getText().toString()).append(";");
            }
        }
        // Drops the last separator, so checked tags "A" and "B" give "A;B", and no checked tags
        // give an empty string.
        if (builder.toString().endsWith(";")) {
            return builder.toString().substring(0,
                    builder.toString().lastIndexOf(";"));
        }
        return builder.toString();
    }

    private class EvaluateCallback extends AjaxCallBack {
        private EvaluateCallback() {
        }

        /**
         * Code 200 closes the screen; 201 closes it only when the data's "flag" field is "2" and
         * otherwise shows the server message; 204 shows the message; any other code does nothing.
         */
        public void handleEvaluateResult(String body) {
            super.onSuccess(body);
            int code = JsonParser.getInstance().getRetCode(body);
            if (code == 200) {
                finishAndRemove();
            } else if (code == 201) {
                String dataPart = JsonParser.getInstance().getData(
                        body);
                String flag = JsonParser.getInstance()
                        .getField(dataPart, "flag");
                if (flag != null && flag.equals("2")) {
                    finishAndRemove();
                } else {
                    showToast(JsonParser.getInstance().showMsg(
                            body));
                }
            } else if (code == 204) {
                showToast(JsonParser.getInstance()
                        .showMsg(body));
            }
        }

        @Override
        public void onFailure(Throwable throwable, int errorNo,
                String strMsg) {
            super.onFailure(throwable, errorNo, strMsg);
        }

        @Override
        public void onSuccess(Object o) {
            // Assumes the response body arrives as a String; any other type throws
            // ClassCastException.
            handleEvaluateResult((String) o);
        }
    }

    private void submitEvaluation(int score, String tags) {
        String orderId = intentBundle.getString(orderIdKey);
        AjaxParams postParams = new AjaxParams();
        // The id parameter is omitted when the order id is null or empty, while level and more are
        // always sent.
        if (orderId != null && !"".equals(orderId)) {
            postParams.put("id", orderId);
        }
        // The score is sent as its decimal text, for example 4 becomes "4".
        postParams.put("level", score + "");
        postParams.put("more", tags);
        postRequest(
                "https://api.service.example/xxx/index.php/Sectionpa_v_1/order/evaluate",
                postParams, new EvaluateCallback());
    }

    private void setTextWithParts(TextView view, String prefix, String value,
            String suffix) {
        StringBuilder textBuilder = new StringBuilder();
        String key;
        // A null or empty value is dropped, so prefix "", value "3" and a suffix give "3" plus the
        // suffix, while an empty value gives the suffix alone.
        if (value == null || value.equals("")) {
            key = textBuilder.append(prefix).append(suffix).toString();
        } else {
            key = textBuilder.append(prefix).append(value).append(suffix)
                    .toString();
        }
        view.setText(key);
    }

    private class AvatarHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String portraitUrl;
            // Only message 1 is handled; its obj is a relative portrait path that is appended to
            // the fixed upload base URL before loading into driverAvatar.
            switch (message.what) {
                case 1:
                    if (message.obj == null) {
                        portraitUrl = null;
                    } else {
                        portraitUrl = message.obj.toString();
                    }
                    if (portraitUrl != null) {
                        StringBuilder urlBuilder = new StringBuilder();
                        urlBuilder.append("https://api.service.example/xxx/Public/upload/")
                                .append(portraitUrl);
                        loadImageInto(driverAvatar, urlBuilder.toString());
                    }
                    break;
            }
        }
    }

    /**
     * Created when the activity is constructed, so the Handler binds to the looper of that thread
     * and is ready before loadData posts to it.
     */
    private Handler avatarHandler = new AvatarHandler();

    @Override
    protected void onPause() {
        super.onPause();
        // The page is tracked under the package name, and the analytics pause and resume calls are
        // paired with the activity lifecycle.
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
