/*
 * Shows a fare estimate for four car classes and returns the chosen class and its price to the
 * caller. initViews reads the estimate JSON string and the preselected type from the intent, and
 * initListeners extracts its nested "price" object. loadData fills the sedan figures, looks up the
 * views and calls refreshByType to select the starting class; each step reads fields set by the
 * step before it. Tapping a class row updates the price, distance and text and makes only that
 * class's icon visible. Confirm picks the class from whichever icon is visible and returns it with
 * result code 220.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.json.JsonParser;
import com.umeng.analytics.MobclickAgent;

public class EstimateActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleView;
    private TextView priceView;
    private TextView distanceView;
    private TextView smartTextView;
    private Button confirmButton;
    /**
     * Raw estimate JSON from the intent. Null or empty means there is no estimate, and the sedan
     * and luxury views then fall back to "0" and default strings.
     */
    private String estimateResult;
    /**
     * The "price" field of estimateResult, which is parsed again for per-class keys such as smart
     * and comfort; it stays null when there is no estimate.
     */
    private String price;
    private TextView typeLabel;
    private ImageView sedanIcon;
    private ImageView comfortIcon;
    private ImageView businessIcon;
    private ImageView luxuryIcon;
    /**
     * Expected values are "1" to "4" for sedan, comfort, business and luxury. If it is null,
     * refreshByType treats it as "1".
     */
    private String typeCar = null;

    /**
     * Sets the three estimate views; a null argument shows empty text.
     */
    private void showEstimate(String price, String distance, String smart) {
        priceView.setText(price);
        distanceView.setText(distance);
        smartTextView.setText(smart);
    }

    /**
     * Any other value changes nothing, so the sedan texts set in loadData stay and no icon is
     * switched.
     */
    private void refreshByType() {
        if (typeCar == null || typeCar.equals("1")) {
            showSmart();
        } else if (typeCar.equals("2")) {
            showComfort();
        } else if (typeCar.equals("3")) {
            showBusiness();
        } else if (typeCar.equals("4")) {
            showLuxury();
        }
    }

    private void showSmart() {
        String price = null, distance = null, smart = null;
        // With no estimate, this shows price "0" and the default distance and type texts. With an
        // estimate but a null price object, all three stay null and the views are cleared.
        if (estimateResult == null || estimateResult.equals("")) {
            price = "0";
            distance = getString(R.string.default_distance);
            smart = getString(R.string.default_car_type);
        } else {
            if (this.price != null) {
                price = JsonParser.getInstance().getField(this.price, "smart");
                distance = JsonParser.getInstance().getField(estimateResult, "distance");
                smart = JsonParser.getInstance().getField(this.price, "smart_text");
            }
        }
        showEstimate(price, distance, smart);
        // Exactly one icon is left visible; the confirm branch of onClick reads these visibilities
        // to tell which class is chosen.
        sedanIcon.setVisibility(View.VISIBLE);
        comfortIcon.setVisibility(View.GONE);
        businessIcon.setVisibility(View.GONE);
        luxuryIcon.setVisibility(View.GONE);
        typeLabel.setText(getString(R.string.sedan));

    }

    /**
     * Reads comfort and comfort_text from the price object and distance from the top-level
     * estimate JSON.
     */
    private void showComfort() {
        String comfort = JsonParser.getInstance().getField(this.price, "comfort");
        String distance = JsonParser.getInstance().getField(estimateResult, "distance");
        String comfort_text = JsonParser.getInstance().getField(this.price, "comfort_text");
        showEstimate(comfort, distance, comfort_text);
        sedanIcon.setVisibility(View.GONE);
        comfortIcon.setVisibility(View.VISIBLE);
        businessIcon.setVisibility(View.GONE);
        luxuryIcon.setVisibility(View.GONE);
        typeLabel.setText(getString(R.string.comfort));
    }

    /**
     * Same reads as showComfort, using the business keys.
     */
    private void showBusiness() {
        String business = JsonParser.getInstance().getField(this.price, "business");
        String distance = JsonParser.getInstance().getField(estimateResult, "distance");
        String business_text = JsonParser.getInstance().getField(this.price, "business_text");
        showEstimate(business, distance, business_text);
        sedanIcon.setVisibility(View.GONE);
        comfortIcon.setVisibility(View.GONE);
        businessIcon.setVisibility(View.VISIBLE);
        luxuryIcon.setVisibility(View.GONE);
        typeLabel.setText(getString(R.string.business));
    }

    /**
     * Same fallback rules as showSmart, using the luxury and luxury_text keys.
     */
    private void showLuxury() {
        String price = null, distance = null, smart = null;
        if (estimateResult == null || estimateResult.equals("")) {
            price = "0";
            distance = getString(R.string.default_distance);
            smart = getString(R.string.default_car_type);
        } else {
            if (this.price != null) {
                price = JsonParser.getInstance().getField(this.price, "luxury");
                distance = JsonParser.getInstance().getField(estimateResult, "distance");
                smart = JsonParser.getInstance().getField(this.price, "luxury_text");
            }
        }
        showEstimate(price, distance, smart);
        sedanIcon.setVisibility(View.GONE);
        comfortIcon.setVisibility(View.GONE);
        businessIcon.setVisibility(View.GONE);
        luxuryIcon.setVisibility(View.VISIBLE);
        typeLabel.setText(getString(R.string.luxury));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_estimate;
    }

    @Override
    protected void initViews() {
        // Either extra may be absent; refreshByType treats a missing typeCar as sedan.
        estimateResult = getIntent().getStringExtra("estimateResult");
        typeCar = getIntent().getStringExtra("typeCar");
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initListeners() {
        if (estimateResult != null && !estimateResult.equals("")) {
            // Only a non-empty estimate is parsed; otherwise price stays null.
            price = JsonParser.getInstance().getField(estimateResult, "price");
        }
    }

    @Override
    protected void loadData() {
        backButton = (ImageButton) findViewById(R.id.back_img);
        titleView = (TextView) findViewById(R.id.tv_toptitle);
        priceView = (TextView) findViewById(R.id.estimate_price);
        distanceView = (TextView) findViewById(R.id.estimate_distance);
        smartTextView = (TextView) findViewById(R.id.estimate_smart);
        typeLabel = (TextView) findViewById(R.id.estimate_type_label);
        confirmButton = (Button) findViewById(R.id.estimate_confirm);
        // Shows the sedan figures before the icons are looked up; refreshByType below repeats them
        // for sedan or replaces them for another class.
        if (estimateResult == null || estimateResult.equals("")) {
            priceView.setText("0");
            distanceView.setText(getString(R.string.default_distance));
            smartTextView.setText(getString(R.string.default_car_type));
        } else {

            if (price != null) {
                priceView.setText(JsonParser.getInstance().getField(price, "smart"));
                distanceView.setText(JsonParser.getInstance().getField(estimateResult, "distance"));
                smartTextView.setText(JsonParser.getInstance().getField(price, "smart_text"));

            }
        }
        sedanIcon = (ImageView) findViewById(R.id.estimate_sedan);
        comfortIcon = (ImageView) findViewById(R.id.estimate_comfort);
        businessIcon = (ImageView) findViewById(R.id.estimate_business);
        luxuryIcon = (ImageView) findViewById(R.id.estimate_luxury);
        RelativeLayout sedanLay = (RelativeLayout) findViewById(R.id.type_sedan_lay);
        RelativeLayout comfortLay = (RelativeLayout) findViewById(R.id.type_comfort_lay);
        RelativeLayout businessLay = (RelativeLayout) findViewById(R.id.type_business_lay);
        RelativeLayout luxuryLay = (RelativeLayout) findViewById(R.id.type_luxury_lay);
        // Must follow the icon lookups above, because each show method sets their visibility.
        refreshByType();
        titleView.setText("预估车费");
        backButton.setOnClickListener(this);
        sedanLay.setOnClickListener(this);
        comfortLay.setOnClickListener(this);
        businessLay.setOnClickListener(this);
        luxuryLay.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Class rows only change what is shown; nothing goes back to the caller until confirm.
        switch (v.getId()) {
            case R.id.back_img:
                finishAndRemove();
                break;
            case R.id.type_sedan_lay:
                showSmart();
                break;
            case R.id.type_comfort_lay:
                showComfort();
                break;
            case R.id.type_business_lay:
                showBusiness();
                break;
            case R.id.type_luxury_lay:
                showLuxury();
                break;
            case R.id.estimate_confirm:
                intent = new Intent();
                String price = null, typeCar = null, carClass = null;
                // The visible icon decides the class, tested in sedan, comfort, business, luxury
                // order; if none is visible, all three extras are null.
                if (sedanIcon.getVisibility() == View.VISIBLE) {
                    typeCar = "1";
                    // Example: with no estimate and sedan selected, the result carries typeCar
                    // "1", carPrice "0" and the sedan label.
                    if (estimateResult == null || estimateResult.equals("")) {
                        price = "0";
                    } else {
                        if (this.price != null) {
                            price = JsonParser.getInstance().getField(this.price, "smart");
                        }
                    }
                    carClass = getString(R.string.sedan);
                } else if (comfortIcon.getVisibility() == View.VISIBLE) {
                    typeCar = "2";
                    // Comfort and business prices are read from the price object without the
                    // no-estimate fallback that sedan and luxury use.
                    price = JsonParser.getInstance().getField(this.price, "comfort");
                    carClass = getString(R.string.comfort);
                } else if (businessIcon.getVisibility() == View.VISIBLE) {
                    typeCar = "3";
                    price = JsonParser.getInstance().getField(this.price, "business");
                    carClass = getString(R.string.business);
                } else if (luxuryIcon.getVisibility() == View.VISIBLE) {
                    typeCar = "4";
                    if (estimateResult == null || estimateResult.equals("")) {
                        price = "0";
                    } else {
                        if (this.price != null) {
                            price = JsonParser.getInstance().getField(this.price, "luxury");
                        }
                    }
                    carClass = getString(R.string.luxury);
                }
                intent.putExtra("typeCar", typeCar);
                intent.putExtra("carPrice", price);
                intent.putExtra("carClass", carClass);
                // The caller receives result code 220, not RESULT_OK, together with the three
                // extras.
                setResult(220, intent);
                finishAndRemove();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics page tracking is closed after the platform pause and reopened in onResume
        // after the platform resume.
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
