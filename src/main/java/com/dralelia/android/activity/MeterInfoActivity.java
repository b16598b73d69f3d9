/*
 * Shows the fare breakdown of a trip. onCreate binds the views, takes a MileInfo from the
 * "meterinfo" intent extra or, if that is missing, reads one from a file, and passes its fields to
 * showFees, which writes them into the text views with unit and label text. The back button
 * finishes the activity. onResume and onPause report the page start and end, and the activity's
 * resume and pause, to Umeng analytics, using the package name as the page name.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.entity.MileInfo;
import com.umeng.analytics.MobclickAgent;

public class MeterInfoActivity extends Activity implements View.OnClickListener {

    private ImageView backButton;
    private TextView moneyView, distanceView, nMoneyView, timeView, tMoneyView, startPriceView, timeFeeView, mileFeeView, longFeeView, tipMoneyView;
    private MileInfo mileInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meterinfo);
        initViews();
        mileInfo = (MileInfo) getIntent().getSerializableExtra("meterinfo");
        // Used only when the intent carries no "meterinfo" extra.
        if (mileInfo == null)
            mileInfo = (MileInfo) MileInfo.readObjectFromFile();
        showFees(mileInfo.getMoney(),mileInfo.getDistance(),mileInfo.getnMoney(),mileInfo.getTime(),mileInfo.gettMoney(),mileInfo.getStart_price(),mileInfo.getTime_rate(),
                mileInfo.getRate(),mileInfo.getLong_fee_rate(),mileInfo.getLong_fee(), mileInfo.getTipMoney(), mileInfo.getStart_minute(),mileInfo.getStart_mileage());
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_button);
        moneyView = (TextView) findViewById(R.id.money_view);
        distanceView = (TextView) findViewById(R.id.distance_view);
        nMoneyView = (TextView) findViewById(R.id.n_money_view);
        timeView = (TextView) findViewById(R.id.time_view);
        tMoneyView = (TextView) findViewById(R.id.t_money_view);
        tipMoneyView = (TextView) findViewById(R.id.tip_money_view);
        startPriceView = (TextView) findViewById(R.id.start_price_view);
        timeFeeView = (TextView) findViewById(R.id.time_fee_view);
        mileFeeView = (TextView) findViewById(R.id.mile_fee_view);
        longFeeView = (TextView) findViewById(R.id.long_fee_view);
        backButton.setOnClickListener(this);
    }


    /**
     * Shows each value as the string it is given and adds unit or label text around it; no
     * arithmetic is done except for the starting mileage.
     */
    public void showFees(String money, String distance, String nMoney, String time, String tMoney, String start_price,
                         String time_rate, String rate, String long_fee_rate, String long_fee, String tipMoney,
                         String start_minute, String start_mileage) {

        moneyView.setText(money + "元");
        distanceView.setText("（" + distance + "公里）");
        nMoneyView.setText(nMoney + "元");
        timeView.setText("（" + time + "分钟）");
        tMoneyView.setText(tMoney + "元");
        tipMoneyView.setText(tipMoney+"元");
        startPriceView.setText("起步价￥" + start_price);
        timeFeeView.setText("+ " + "时长费（N*￥" + time_rate + "/分钟，起步时长" + start_minute + "分钟）");

        // When start_mileage is empty, the mileage fee line is not set and keeps its layout text.
        if (!TextUtils.isEmpty(start_mileage)) {
            int start_miles = Integer.valueOf(start_mileage);
            // start_mileage is divided by 1000 and labelled as kilometres. A remainder uses float
            // division, so 2500 shows "2.5". An exact multiple uses integer division, so 3000
            // shows "3" rather than "3.0".
            if (start_miles % 1000 > 0) {
                String startMile = String.valueOf(Integer.valueOf(start_mileage).intValue() / 1000.f);
                mileFeeView.setText("+ " + "里程费（N*￥" + rate + "/公里，起步公里数" + startMile + "公里）");
            } else {
                String startMile = String.valueOf(start_miles / 1000);
                mileFeeView.setText("+ " + "里程费（N*￥" + rate + "/公里，起步公里数" + startMile + "公里）");
            }
        }
        // Shows the long-distance rate together with the distance threshold above which it
        // applies.
        longFeeView.setText("+ " + "远途费（N*￥" + long_fee_rate + "/分钟）（" + long_fee + "公里以上）");
    }

    @Override
    public void onClick(View v) {

        // Only the back button has a listener, set in initViews.
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page before the activity pause is reported, the reverse of the order in
        // onResume.
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page with the package name as its name, so every instance is reported under
        // that same name.
        MobclickAgent.onPageStart(getPackageName());
        MobclickAgent.onResume(this);
    }

}
