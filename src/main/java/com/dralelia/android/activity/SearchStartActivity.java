/*
 * Lets the user choose a start address by keyword. While the city is known and the device is
 * online, each text change requests AMap input tips, and AdviceTipsListener rebuilds the
 * suggestion list from them. A chosen suggestion goes through onAdviceSelected and a geocoded
 * address through onAddressResolved. Both finish with result 122 carrying "neirong", latitude and
 * longitude, and neither adds a timestamp. There is no voice input on this screen.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.dralelia.android.R;
import com.dralelia.android.adapter.AdviceAdapter;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.entity.AdviceBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索Activity
 */
public class SearchStartActivity extends GeocodeBaseActivity implements
		TextWatcher {
	private ClearEdit searchEdit;
	ListView resultList;
	ArrayList<AdviceBean> adviceList;
	private String city;

	@Override
	protected int getLayoutId() {
		return 2130903114;
	}

	@Override
	protected void initExtras() {

	}

	@Override
	protected void loadData() {
		resultList = (ListView) findViewById(R.id.lv_addresss_list);
		// Created before the text watcher is attached, so it exists before any tips request can be
		// sent.
		adviceList = new ArrayList();
		ImageButton buttonBack = (ImageButton) findViewById(R.id.ib_back);
		Button buttonConfirm = (Button) findViewById(R.id.bt_addr_top_right);
		searchEdit = (ClearEdit) findViewById(R.id.et_search_address);
		buttonBack.setOnClickListener(clickHandler);
		buttonConfirm.setOnClickListener(clickHandler);

		Intent intent = getIntent();
		city = intent.getStringExtra("City");
		// The watcher is attached after city is read, so onTextChanged sees the intent's city.
		searchEdit.addTextChangedListener(this);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void onViewClick(View view) {
		switch (view.getId()) {
			case R.id.ib_back:
				finishAndRemove();
				break;
		}
	}

	/**
	 * Shows the address in the box first, which triggers a new tips request. It then requires a
	 * non-empty city, a non-empty address, non-zero coordinates and a network connection. For
	 * example, lat "31.2" with lng "0" shows the address-order toast, and being offline returns
	 * nothing without a toast.
	 */
	public void onAdviceSelected(AdviceBean data) {
		String address = data.getAddress();
		String district = data.getDistrict();

		String lat = data.getLatitude();
		String lng = data.getLongtitude();
		searchEdit.setText(data.getAddress());
		if (city != null && !city.equals("")) {
			if (address != null && !address.toString().equals("") && lat != null && lng != null && Double.parseDouble(lat) != 0
					&& Double.parseDouble(lng) != 0) {
				if (isNetworkConnected()) {
					// With a district, both parts pass through requestMidPhone and are joined by
					// joinAddress. Without one, the plain address is sent.
					if(district!= null){
						String midAddress = requestMidPhone(address);
						address = joinAddress(requestMidPhone(district), midAddress);
					}
					Intent intent = new Intent();
					intent.putExtra("neirong", address);
					intent.putExtra("latitude", "" + lat);
					intent.putExtra("longitude", "" + lng);
					setResult(122, intent);
					finishAndRemove();
				}
			} else {
				ToastUtils.show(this, getString(R.string.addrOrderError), Toast.LENGTH_LONG);
			}
		} else {
			ToastUtils.show(this, getString(R.string.loadLocationError), Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void onAddressResolved(String prefix, String address, String phone, double latitude, double longitude) {
		Intent intent = new Intent();
		// Strips the first prefix match and then the first default_mid_phone match, both read as
		// regular expressions by replaceFirst, before returning with result 122.
		intent.putExtra("neirong", address.replaceFirst(prefix, "").replaceFirst(getString(R.string.default_mid_phone), ""));
		intent.putExtra("latitude", "" + latitude);
		intent.putExtra("longitude", "" + longitude);
		setResult(122, intent);
		finishAndRemove();
	}

	@Override
	protected void onLocationResolved(String prefix, String address, String phone, double latitude, double longtitude) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Without a city no request is sent, and a toast is shown for each keystroke.
		if (city == null) {
			showToast(getString(R.string.city_default_unknown));
			return;
		}
		if (isNetworkConnected()) {
			// 提示输入的内容都是根据输入关键字呈现，即根据关键字获取地区、提示词
			String newText = s.toString().trim();
			// A new request and listener are made per change. Each successful response replaces
			// the whole list.
			Inputtips inputTips = new Inputtips(getActivityContext(), new AdviceTipsListener(this));
			try {
				inputTips.requestInputtips(newText, city);// 第一个参数为关键字，第二个参数为城市
			} catch (AMapException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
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

	static class AdviceTipsListener implements Inputtips.InputtipsListener {
		final SearchStartActivity activity;

		AdviceTipsListener(SearchStartActivity searchStartActivity) {
			activity = searchStartActivity;
		}

		@Override
		public void onGetInputtips(List<Tip> tipList, int rCode) {
			// Any rCode but 1000 (the search SDK's success) leaves the earlier suggestions on screen.
			if (rCode == 1000) {
				activity.adviceList.clear();

				for (Tip tip : tipList) {
					if (tip.getName() != null) {
						// Tips without a name are skipped. The rest get the fixed second argument
						// "50", and an empty district is stored as null, so onAdviceSelected then
						// skips the district join.
						AdviceBean advice = new AdviceBean(tip.getName(), "50");
						if (TextUtils.isEmpty(tip.getDistrict().toString())) {
							advice.setDistrict(null);
						} else {
							advice.setDistrict(tip.getDistrict().toString());
						}

						activity.adviceList.add(advice);
					}
				}

				// A new adapter replaces the old one on every successful response.
				AdviceAdapter adapter = new AdviceAdapter(activity.getActivityContext(), activity.adviceList);
				activity.resultList.setAdapter(adapter);
			}

		}
	}
}
