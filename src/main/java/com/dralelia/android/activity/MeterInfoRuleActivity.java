/*
 * Loads and shows the fare rules for the current city and order type. The order type comes from
 * the launching intent's "type" extra and the city from MyApplication.cityCode; both are posted,
 * and a flag "1" reply fills five price lines. A flag "0" reply shows the server message as a long
 * toast. fetchFeeRule needs orderType to be read in initListeners before loadData runs, and
 * initExtras needs backImage to be looked up in loadData first. Resume and pause report the page
 * to analytics under the package name.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.json.JsonParser;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 计价规则的界面
 */
public class MeterInfoRuleActivity extends BaseActivity implements OnClickListener {
	private ImageView backImage;// 返回图标
	private TextView unitPriceText;// 等待单价
	private TextView startPriceText;// 起步价
	private TextView timePriceText;// 时长费
	private TextView distancePriceText;// 里程费
	private TextView longDistancePriceText;// 远途费
	/**
	 * Value of the "type" intent extra, sent as o_type; it is null when the extra is absent.
	 */
	private String orderType;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_meter_info_rule;
	}

	@Override
	protected void onViewClick(View v) {
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
	}

	@Override
	protected void initViews() {
		this.useStatusBarTint = false;
	}

	@Override
	protected void initListeners() {
		Intent it = getIntent();
		// This must happen before loadData, because fetchFeeRule posts orderType and would
		// otherwise send null.
		orderType = it.getStringExtra("type");
	}

	@Override
	protected void loadData() {
		// The views are looked up here and not in initViews, so every method that touches them
		// must run after loadData.
		backImage = (ImageView) findViewById(R.id.back_right);
		unitPriceText = (TextView) findViewById(R.id.unit_price);
		startPriceText = (TextView) findViewById(R.id.startup_price);
		timePriceText = (TextView) findViewById(R.id.time_price);
		distancePriceText = (TextView) findViewById(R.id.mileage_price);
		longDistancePriceText = (TextView) findViewById(R.id.long_distance_price);
		// 加载计费规则
		fetchFeeRule();
	}

	@Override
	protected void initExtras() {
		// Relies on loadData having run first; otherwise backImage is still null and this call
		// throws.
		backImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_right:// 返回
			this.finish();
			break;
		}
	}

	/**
	 * 获取计费规则
	 */
	private void fetchFeeRule() {
		AjaxParams params = new AjaxParams();
		// Concatenating with the empty string turns cityCode into its text form, e.g. 310 becomes
		// "310", whatever the field's type.
		params.put("cityid", MyApplication.getInstance().cityCode + "");
		params.put("o_type", orderType);
		postRequest("https://api.cabservice.example/xxx/index.php/Sectionpa_v_1/order/fee_rulee", params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed request shows nothing, so the price views keep whatever text the layout
				// gives them.
				super.onFailure(t, errorNo, strMsg);

			}

			@Override
			public void onSuccess(String t) {
				parseResponse(t);
			}

			protected void parseResponse(String t) {
				// The result is handled only by flag. "1" fills the views. "0" shows the message.
				// A null, empty or any other flag leaves the screen unchanged with no feedback.
				super.onSuccess(t);
				String flag = JsonParser.getInstance().getFlag(t);
				if (flag != null && !flag.equals("") && flag.equals("1")) {
					String feeRuleData = JsonParser.getInstance().getField(t, "data");
					String waitFee = JsonParser.getInstance().getField(feeRuleData, "wait_fee_rate");
					String starFee = JsonParser.getInstance().getField(feeRuleData, "start_price");
					String mileageFee = JsonParser.getInstance().getField(feeRuleData, "rate");
					String timeFee = JsonParser.getInstance().getField(feeRuleData, "time_rate");
					String longFee = JsonParser.getInstance().getField(feeRuleData, "long_fee");
					String llfee = JsonParser.getInstance().getField(feeRuleData, "long_fee_rate");
					// The argument order differs from the read order. time_rate goes to timeFee,
					// rate to mileageFee, long_fee_rate to llfee, and long_fee to the distance
					// parameter.
					showFeeRule(waitFee, starFee, timeFee, mileageFee, llfee, longFee);
				} else if (flag != null && !flag.equals("") && flag.equals("0")) {
					String message = JsonParser.getInstance().getField(t, "message");
					if (message == null) {
						message = "";
					}
					ToastUtils.show(getActivityContext(), message, Toast.LENGTH_LONG);
				}
			}
		});
	}

	/**
	 * 显示计费规则
	 * 
	 * @param waiFee
	 *            等待费
	 * @param starFee
	 *            起步价
	 * @param timeFee
	 *            时长费
	 * @param mileageFee
	 *            里程费
	 * @param llfee
	 *            远程费
	 * @param distance
	 *            远程里程
	 */
	public void showFeeRule(String waiFee, String starFee, String timeFee, String mileageFee, String llfee, String distance) {
		// Each value is spliced into fixed text, and a null value prints as "null" through string
		// concatenation. For example, llfee "0.8" and distance "15" give "+
		// 远途费（N*￥0.8/分钟）（15公里以上）".
		unitPriceText.setText(getString(R.string.fee_std) + waiFee + "/分钟）");
		startPriceText.setText("起步价￥" + starFee);
		timePriceText.setText("+ 时长费（N*￥" + timeFee + "/分钟）");
		distancePriceText.setText("+ 里程费（N*￥" + mileageFee + "/公里）");
		longDistancePriceText.setText("+ 远途费（N*￥" + llfee + "/分钟）（" + distance + "公里以上）");
	}

	// ----------友盟统计页面调用---------
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getPackageName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getPackageName());
		MobclickAgent.onPause(this);
	}

}
