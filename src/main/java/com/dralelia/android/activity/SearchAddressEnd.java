/*
 * Lets the user pick a destination address and hands it back to the calling screen. initLayout
 * reads the intent extras, then finds the views, then wires the listeners. The order matters
 * because the mark extra decides whether history and hot addresses are loaded, and listeners need
 * the views to exist. One PositionAdapter backs the list: history entries come first,
 * HotAddressCallback appends hot addresses, and each text change runs a keyword search. Tapping a
 * row saves it to history and finishes with result 121, and a result from the address-setting
 * screen is passed back as result 171.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dralelia.android.R;
import com.dralelia.android.adapter.PositionAdapter;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.entity.HisRecordBean;
import com.dralelia.model.entity.PositionBean;
import com.dralelia.model.json.JsonParser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 地址搜索Activity
 */
public class SearchAddressEnd extends BaseAddressActivity implements
		TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {
	private ClearEdit searchEdit;
	private ListView listView;
	private ImageButton clearButton;
	/**
	 * Shared by history loading, the hot-address callback and the keyword search, so whichever of
	 * them updates it last decides what the list shows.
	 */
	PositionAdapter adapter;
	/**
	 * Read from the "mark" extra and 0 when absent. The value 101 skips history and hot addresses
	 * and pre-fills the search box instead.
	 */
	private int mark;
	/**
	 * Built in initComponents only when mark is not 101. HotAddressCallback appends to this same
	 * list, so hot entries appear after the history entries.
	 */
	ArrayList<PositionBean> positions;
	private boolean historyLoaded = true;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_search_address);
		// readIntentExtras runs first because initComponents and fetchUserInfo both branch on
		// mark. initComponents must run before fetchUserInfo, which sets listeners on the views it
		// finds.
		readIntentExtras();
		initComponents();
		fetchUserInfo();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	/**
	 * 初始化布局控件
	 */
	private void initComponents() {
		searchEdit = (ClearEdit) findViewById(R.id.et_search_address);
		listView = (ListView) findViewById(R.id.lv_addresss_list);
		clearButton = (ImageButton) findViewById(R.id.ib_back);
		homeRowLayout = (LinearLayout) findViewById(R.id.ll_adress1);
		contentLayout = (LinearLayout) findViewById(R.id.ll_adress2);
		workRowLayout = (LinearLayout) findViewById(R.id.ll_adress3);
		adapter = new PositionAdapter(this);
		// Only when mark is not 101 are history entries shown on opening.
		if (mark != 101) {
			List<HisRecordBean> records = getHistoryRecords();
			positions = new ArrayList<PositionBean>();
			if (records != null && records.size() > 0) {
				// len is capped at 6, but the i < 2 check adds only the first two records. With
				// five records, indices 0 and 1 become entries of type 1 and indices 2 to 4 are
				// skipped.
				int len = records.size() > 6 ? 6 : records.size();
				for (int i = 0; i < len; i++) {
					if (i < 2) {
						HisRecordBean record = records.get(i);
						PositionBean model = new PositionBean(record.getLat(),
								record.getLng(), record.getAddress(),
								record.getDetAddress(),
								1);
						positions.add(model);
					}
				}
				// The adapter is only updated when at least one record was converted. With no
				// history the list starts empty until hot addresses or search results arrive.
				if (positions != null && positions.size() > 0) {
					adapter.updatePositions(positions, false);
				}
			}
		}
		listView.setAdapter(adapter);
	}

	/**
	 * Wires the click, text and item listeners, then handles the pre-fill case for mark 101.
	 */
	private void fetchUserInfo() {
		clearButton.setOnClickListener(this);
		// The text watcher is added before the setText below, so pre-filling the box also fires
		// onTextChanged and starts a keyword search for that text.
		searchEdit.addTextChangedListener(this);
		listView.setOnItemClickListener(this);
		homeRowLayout.setOnClickListener(this);
		workRowLayout.setOnClickListener(this);
		contentLayout.setOnClickListener(this);
		if (mark == 101) {
			if (searchEdit != null) {
				// When no city came with the intent, a long toast is shown instead and the box
				// stays empty.
				if (city != null && !city.equals("")) {
					searchEdit.setText(getString(R.string.setAddrInMap));
				} else {
					ToastUtils
							.show(this, getString(2131231050),
									Toast.LENGTH_LONG);
				}
			}
		}
	}

	/**
	 * 读取Intent中传递的参数
	 */
	private void readIntentExtras() {
		city = getIntent().getStringExtra("City");
		homeAddress = getIntent().getStringExtra("tvHomeAddr");
		workAddress = getIntent().getStringExtra("tvWorkAddr");
		commonAddress = getIntent().getStringExtra("tvCommonAddr");
		homeCoordinate = getIntent().getStringExtra("coordinateHome");
		workCoordinate = getIntent().getStringExtra("coordinateWork");
		commonCoordinate = getIntent().getStringExtra("coordinateComm");
		// Defaults to 0, so a caller that omits "mark" gets history and hot addresses.
		mark = getIntent().getIntExtra("mark", 0);
		Log.e("SearchAddress----", "SearchAddress:" + city);
		if (mark != 101) {
			// The hot-address request carries the application's city code. Its response goes to
			// hotCallback, which is already assigned because field initializers run when the
			// activity object is constructed, before any lifecycle call.
			AjaxParams params = new AjaxParams();
			params.put("city", String.valueOf(MyApplication.getInstance().cityCode));
			postRequest("https://api.service.example/xxx/index.php/Sectionpa_v_1/common/getHot", params, hotCallback);
		}
	}

	private AjaxCallBack<String> hotCallback = new HotAddressCallback(this);
	private View.OnTouchListener touchListener = new ConsumeTouchListener(this);

	private long getTimestamp() {
		return System.currentTimeMillis();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**
		 * 设置常用地址返回结果
		 */
		if (requestCode == 150 && resultCode == 155) {
			// A missing or empty "type" extra leaves every address untouched, and nothing is
			// returned.
			if (data != null && data.getStringExtra("type") != null
					&& !data.getStringExtra("type").equals("")) {
				String addrType = data.getStringExtra("type");
				int addrPosition = data.getIntExtra("addrType", 0);
				// Types "1", "2" and "3" replace the home, work or common address and coordinate
				// from "addr" and "coordinateAddr". For example, type "2" with addr "X" changes
				// only workAddress to "X". Any other type changes nothing but still goes on to
				// return all six values.
				if (addrType.equals("1")) {
					homeAddress = data.getStringExtra("addr");
					homeCoordinate = data.getStringExtra("coordinateAddr");
				} else if (addrType.equals("2")) {
					workAddress = data.getStringExtra("addr");
					workCoordinate = data.getStringExtra("coordinateAddr");
				} else if (addrType.equals("3")) {
					commonAddress = data.getStringExtra("addr");
					commonCoordinate = data.getStringExtra("coordinateAddr");
				}
				// All six addresses and coordinates go back, not only the changed one, so the
				// caller can refresh every slot from one result. The "addrType" extra is echoed
				// unchanged, and is 0 if it was absent.
				Intent intent = new Intent();
				intent.putExtra("tvHomeAddr", homeAddress);
				intent.putExtra("tvWorkAddr", workAddress);
				intent.putExtra("tvCommonAddr", commonAddress);
				intent.putExtra("coordinateHome", homeCoordinate);
				intent.putExtra("coordinateWork", workCoordinate);
				intent.putExtra("coordinateComm", commonCoordinate);
				intent.putExtra("timestamp", getTimestamp());
				intent.putExtra("isEndAddr", true);// 是否是终点设置，如果为true，则是终点设置
				intent.putExtra("addrType", addrPosition);
				setResult(171, intent);
				MyApplication.getInstance().finishActivity(getActivity());
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every text change starts a new keyword search in the current city. The search is given
		// the list's adapter, so its results appear in the same list that holds the history and
		// hot entries.
		PoiSearchHelper.getInstance(getApplicationContext(), adapter)
				.searchByKeyword(s.toString(), city, false);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			MyApplication.getInstance().finishActivity(getActivity());
			break;
		// The row ids map to 1, 2 and 3 in id order: ll_adress1, ll_adress2 (contentLayout) and
		// ll_adress3 (workRowLayout).
		case R.id.ll_adress1:// 选择了常用住址home
			returnSelectedAddress(1, true);
			break;
		case R.id.ll_adress2:
			returnSelectedAddress(2, true);
			break;
		case R.id.ll_adress3:
			returnSelectedAddress(3, true);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Log.i("SearchAddressActivity", "点击了" + position);
		Log.i("SearchAddressActivity",
				"title=" + ((PositionBean) adapter.getItem(position)).title);
		// All four values come from the same adapter item. Latitude and longitude are turned into
		// strings by concatenation because the result intent carries them as strings.
		String address = ((PositionBean) adapter.getItem(position)).title;
		String latitude = ((PositionBean) adapter.getItem(position)).latitue
				+ "";
		String longitude = ((PositionBean) adapter.getItem(position)).longitude
				+ "";
		String name = ((PositionBean) adapter.getItem(position)).name + "";
		// saveHistoryRecord receives the coordinates parsed back to doubles, with 0 used when a
		// string is empty.
		saveHistoryRecord(
				address,
				latitude != null && !latitude.equals("") ? Double
						.parseDouble(latitude) : 0,
				longitude != null && !longitude.equals("") ? Double
						.parseDouble(longitude) : 0, name);
		Intent intent = new Intent();
		intent.putExtra("neirong", address);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("timestamp", getTimestamp());
		// Result 121 carries the title as "neirong" plus the coordinates and the current time.
		// This path ends with finish(), while the back button goes through
		// MyApplication.finishActivity.
		setResult(121, intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end and pause are reported under the package name, matching the start and resume
		// calls in onResume.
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
	 * Static and given the activity only through its constructor; it reads and updates the
	 * activity's positions list and adapter when the response arrives.
	 */
	static class HotAddressCallback extends AjaxCallBack<String> {
		final SearchAddressEnd activity;

		HotAddressCallback(SearchAddressEnd searchAddressEnd) {
			activity = searchAddressEnd;
		}

		/**
		 * A "ret" of "200" appends every "data" entry as a hot address of type 2. A "ret" of "500"
		 * replaces the list with up to six history records. Any other ret, or a null body, changes
		 * nothing.
		 */
		public void parseHotAddresses(String t) {
			super.onSuccess(t);
			if (t != null) {
				String ret = JsonParser.getInstance().getField(t, "ret");
				if (ret != null && ret.equals("200")) {
					for (String addr : JsonParser.getInstance().getStringArray(t,
							"data")) {
						String title = JsonParser.getInstance().getField(addr,
								"address");
						String name = JsonParser.getInstance().getField(addr,
								"detail_address");
						// "lat_lon" is split on the comma into latitude, then longitude. For
						// "30.5,114.3" the entry gets latitude 30.5 and longitude 114.3.
						String[] coordinate = JsonParser.getInstance()
								.getField(addr, "lat_lon").split(",");
						PositionBean model = new PositionBean(
								Double.parseDouble(coordinate[0]),
								Double.parseDouble(coordinate[1]), title,
								name, 2);
						activity.positions.add(model);
					}
					if (activity.positions != null
							&& activity.positions.size() > 0) {
						activity.adapter
								.updatePositions(activity.positions,
										false);
					}
				} else if (ret != null && ret.equals("500")) {
					List<HisRecordBean> records = activity.getHistoryRecords();
					if (records != null && records.size() > 0) {
						// A fresh list is built here, so activity.positions keeps its earlier
						// contents.
						ArrayList<PositionBean> positions = new ArrayList<PositionBean>();
						// Unlike initComponents, every record up to six is used here: eight
						// records give six entries of type 1, and three records give three.
						int len = records.size() > 6 ? 6 : records
								.size();
						for (int i = 0; i < len; i++) {
							HisRecordBean record = records
									.get(i);
							PositionBean model = new PositionBean(
									record.getLat(),
									record.getLng(),
									record.getAddress(),
									record.getDetAddress(),
									1);
							positions.add(model);
						}
						if (positions != null && positions.size() > 0) {
							activity.adapter.updatePositions(
									positions, false);
						}
					}
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}

		@Override
		public void onSuccess(String t) {
			// Success goes to parseHotAddresses. onFailure only defers to the base class, so a
			// failed request leaves the list as it was.
			parseHotAddresses(t);
		}
	}

	/**
	 * Consumes every touch on the view it is set on, as HappinessSearchEndAddress's touch listener
	 * does.
	 */
	static class ConsumeTouchListener implements View.OnTouchListener {
		final SearchAddressEnd activity;

		ConsumeTouchListener(SearchAddressEnd searchAddressEnd) {
			activity = searchAddressEnd;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	}
}
