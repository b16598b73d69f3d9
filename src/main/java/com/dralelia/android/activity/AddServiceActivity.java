/*
 * Collects a tile name, a phone and two addresses from the address search screens and posts them
 * with the encrypted token. A 200 answer is turned into a CityService built from the returned id
 * and the form values. onServiceSaved then either splices the tile into a copy of the home list or
 * just returns it, depending on whether the caller passed "cityServices". The start and end beans
 * are shared state: initExtras, onActivityResult and saveService all read or replace them.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.activity.happiness.HappinessSearchEndAddress;
import com.dralelia.android.activity.happiness.HappinessSearchStartActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.fragment.HappinessHomeFragment;
import com.dralelia.control.util.CacheUtil;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.entity.CityService;
import com.dralelia.model.entity.EditType;
import com.dralelia.model.entity.EndAddressBean;
import com.dralelia.model.entity.PassengerInfo;
import com.dralelia.model.entity.SpecialCarType;
import com.dralelia.model.entity.StartAddressBean;
import com.dralelia.model.json.JsonParser;
import com.dralelia.model.login.SessionManager;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Adds or edits a custom service tile (serviceType "999"): its name, a fixed start and
 * destination and the passenger's phone, saved with Customized/addCust. From the home grid's add
 * tile (HappinessHomeFragment$1, request 240) the new tile goes into the home list at once
 * (EventBus and the "cityservice" cache, as ManagerServiceActivity does); from
 * ManagerServiceActivity.EditServiceClick (request 16711713, extras "ADD_SHOW" and "cityServices") the saved
 * tile is returned as "cityServices" with RESULT_OK.
 */
public class AddServiceActivity extends BaseActivity {
	private EditText nameEdit, phoneEdit;
	private TextView startText, endText;
	/**
	 * Set only when a "999" tile is being edited. Its id is then sent as cid.
	 */
	private CityService editedService;
	/**
	 * Both beans start as empty objects and are only ever replaced by non-null values, so
	 * saveService can call getName on them without a null check.
	 */
	private StartAddressBean startAddress = new StartAddressBean();
	private EndAddressBean endAddress = new EndAddressBean();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_service_tile;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title_tv)).setText("定制服务");
		nameEdit = (EditText) findViewById(R.id.add_service_name);
		phoneEdit = (EditText) findViewById(R.id.add_service_phone);
		startText = (TextView) findViewById(R.id.add_service_start);
		endText = (TextView) findViewById(R.id.add_service_end);
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.action_bar_back).setOnClickListener(clickHandler);
		findViewById(R.id.add_service_save).setOnClickListener(clickHandler);
		startText.setOnClickListener(clickHandler);
		endText.setOnClickListener(clickHandler);
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void initExtras() {
		CityService service = (CityService) getIntent().getSerializableExtra("cityServices");
		// the add tile ("9") opens an empty form; a custom tile ("999") is edited in place
		if (service != null && "999".equals(service.getServiceType())) {
			editedService = service;
			nameEdit.setText(service.getServiceName());
			if (service.getmStartAddressBean() != null) {
				startAddress = service.getmStartAddressBean();
				startText.setText(startAddress.getName());
			}
			if (service.getmEndAddressBean() != null) {
				endAddress = service.getmEndAddressBean();
				endText.setText(endAddress.getName());
			}
			if (service.getmPassengerInfo() != null) {
				phoneEdit.setText(service.getmPassengerInfo().getTelNum());
			}
		}
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.action_bar_back:
				finishAndRemove();
				break;
			case R.id.add_service_start:
				openAddressSearch(HappinessSearchStartActivity.class);
				break;
			case R.id.add_service_end:
				openAddressSearch(HappinessSearchEndAddress.class);
				break;
			case R.id.add_service_save:
				saveService();
				break;
		}
	}

	/** The address searches of ReadyReleaseActivity; both answer 291 with "startAddr" and "endAddr". */
	private void openAddressSearch(Class<?> screen) {
		Intent intent = new Intent(this, screen);
		// Both current addresses go out, so the search screen has the pair. Whichever one comes
		// back non-null replaces the field here.
		intent.putExtra("0", 1);
		intent.putExtra("City", MyApplication.getInstance().city);
		intent.putExtra("Type", "999");
		intent.putExtra("mark", 100);
		intent.putExtra("startAddr", startAddress);
		intent.putExtra("endAddr", endAddress);
		// 0x78 is the single request code for both searches. onActivityResult tells start from end
		// only by which extra is non-null.
		startActivityForResult(intent, 0x78);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, including a cancelled search, leaves both addresses untouched.
		if (requestCode == 0x78 && resultCode == 291 && data != null) {
			StartAddressBean start = (StartAddressBean) data.getSerializableExtra("startAddr");
			EndAddressBean end = (EndAddressBean) data.getSerializableExtra("endAddr");
			if (start != null) {
				startAddress = start;
				startText.setText(start.getName());
			}
			if (end != null) {
				endAddress = end;
				endText.setText(end.getName());
			}
		}
	}

	void saveService() {
		final String name = nameEdit.getText().toString().trim();
		final String phone = phoneEdit.getText().toString().trim();
		// The phone is optional. The name and both address names are required.
		if (name.equals("") || startAddress.getName() == null || endAddress.getName() == null) {
			showToast("请填写服务名称、出发地和目的地");
			return;
		}
		AjaxParams params = new AjaxParams();
		// A missing uid or token is sent as an empty string rather than left out. A present token
		// is encrypted with SecretTextCipher first.
		params.put("p_id", getUid() == null ? "" : getUid());
		params.put("token", getToken() == null ? "" : SecretTextCipher.getInstance().encrypt(getToken()));
		if (editedService != null) {
			params.put("cid", editedService.getId());
		}
		params.put("carname", name);
		params.put("start", startAddress.getName());
		// Coordinates are joined as "lat,lng" from the beans, so 30.5 and 114.3 give "30.5,114.3".
		params.put("start_latlon", startAddress.getLat() + "," + startAddress.getLng());
		params.put("end", endAddress.getName());
		params.put("end_latlon", endAddress.getLat() + "," + endAddress.getLng());
		params.put("t_phone", phone);
		params.put("city_id", String.valueOf(MyApplication.cityCode));
		showProgress();
		postRequest("https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/Customized/addCust", params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideProgress();
				showToast(getString(R.string.timeout_error));
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				hideProgress();
				int retCode = JsonParser.getInstance().getRetCode(t);
				if (retCode == 200) {
					// The tile's id comes from the answer's data object. Type "999", the fixed car
					// type and MOVEANDDELETE match the custom tiles that initExtras accepts for
					// editing.
					String id = JsonParser.getInstance().getField(JsonParser.getInstance().getData(t), "id");
					CityService service = new CityService.ServiceBuilder().setId(id).setServiceName(name)
							.setServiceType("999").setCarType(SpecialCarType.TAILORED_TAXI_COMM_5_TYPE)
							.setEditType(EditType.MOVEANDDELETE).setmStartAddressBean(startAddress)
							.setmEndAddressBean(endAddress).setmPassengerInfo(new PassengerInfo("", phone)).create();
					onServiceSaved(service);
				} else if (retCode == 204) {
					showToast(JsonParser.getInstance().getField(t, "msg"));
					// A 204 answer logs out and closes the form; onServiceSaved is never reached.
					SessionManager.getInstance().logout(false);
					finishAndRemove();
				} else {
					showToast(JsonParser.getInstance().getField(t, "msg"));
				}
			}
		});
	}

	private void onServiceSaved(CityService service) {
		// The home list is updated here only when the screen was opened without "cityServices"
		// (the home grid path) and that list is loaded. On the edit path the caller gets just the
		// returned tile.
		if (!getIntent().hasExtra("cityServices") && HappinessHomeFragment.cityServices != null) {
			// the home grid: the new tile goes before the add tile
			ArrayList<CityService> services = new ArrayList<>(HappinessHomeFragment.cityServices);
			// at defaults to the end, and the loop keeps the last "9" index. [A, B, add] gives at
			// 2 and [A, B, new, add]. With no add tile, the new tile is appended.
			int at = services.size();
			for (int i = 0; i < services.size(); i++) {
				if ("9".equals(services.get(i).getServiceType())) {
					at = i;
				}
			}
			services.add(at, service);
			// The copy is posted and cached. HappinessHomeFragment.cityServices itself is not
			// changed here.
			EventBus.getDefault().post(services);
			CacheUtil.save("cityservice", services);
		}
		Intent data = new Intent();
		data.putExtra("cityServices", service);
		// RESULT_OK with the tile is set on both paths.
		setResult(RESULT_OK, data);
		finishAndRemove();
	}
}
