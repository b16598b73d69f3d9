package com.dralelia.android.activity;

import com.dralelia.android.R;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dralelia.control.util.CacheUtil;
import com.dralelia.model.entity.AllServiceBean;
import com.dralelia.model.entity.CityService;
import com.dralelia.model.entity.EndAddressBean;
import com.dralelia.model.entity.PassengerInfo;
import com.dralelia.model.entity.StartAddressBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

class LoginActivity$5 extends AjaxCallBack<String> {

	final LoginActivity activity;
	final String nickname;
	final String userId;
	LoginActivity$5(LoginActivity loginactivity, String nickname, String userId) {
		super();
		this.activity = loginactivity;
		this.nickname = nickname;
		this.userId = userId;
	}

	/**
	 * On failure the loading dialog stays up, since only onSuccess hides it.
	 */
	@Override
	public void onFailure(Throwable throwable, int i, String s) {
		super.onFailure(throwable, i, s);
		Log.d("tedu", "onFailure: " + s);
	}

	@Override
	public void onSuccess(String s) {
		super.onSuccess(s);
		activity.hideProgress();
		Log.d("tedu", "onSuccess: " + s);
		com.orhanobut.logger.d.a(s);
		Gson gson = new Gson();
		AllServiceBean allServiceBean = (AllServiceBean)gson.fromJson(s, AllServiceBean.class);
		// Gson returns null for an empty body, so a null reply would throw here.
		if(allServiceBean.getRet() != 200)
			Toast.makeText(activity, R.string.sever_error, Toast.LENGTH_SHORT).show();
		else {
			CityService.ServiceBuilder builder = new CityService.ServiceBuilder();
			List<CityService> list = new ArrayList<>();

			for(AllServiceBean.DataBean.SortBean ab : allServiceBean.getData().getSort()) {

				if(ab == null)
					continue;
				StartAddressBean startAddressBean = new StartAddressBean();
				startAddressBean.setName(ab.getStart());
				startAddressBean.setAddr(ab.getStart_address());
				startAddressBean.setStartLocateType(ab.getGps());
				// The value must be "lat,lng"; with no comma or a non-number, the split and parse
				// throw and stop the whole handler.
				if(ab.getStart_latlon() != null && !ab.getStart_latlon().equals("")) {

					String start_latlon = ab.getStart_latlon();
					String as[] = start_latlon.split(",");
					startAddressBean.setLat(Double.parseDouble(as[0]));
					startAddressBean.setLng(Double.parseDouble(as[1]));

				}
				EndAddressBean endAddressBean = new EndAddressBean();

				endAddressBean.setName(ab.getEnd());
				endAddressBean.setAddr(ab.getEnd_address());

				if(ab.getEnd_latlon() != null && !ab.getEnd_latlon().equals("")) {
					String end_latlon = ab.getEnd_latlon();
					String as1[] = end_latlon.split(",");
					endAddressBean.setLat(Double.parseDouble(as1[0]));
					endAddressBean.setLng(Double.parseDouble(as1[1]));
				}
				PassengerInfo passengerInfo = new PassengerInfo();
				passengerInfo.setTelNum(ab.getT_phone());

				list.add(builder.setId(ab.getId())
						.setServiceName(ab.getCarname())
						.setPic_url(!ab.getPic_url().equals("")  ? ("https://api.ridehail.example/xxx/Public/" + ab.getPic_url()) : null)
						.setGray_url(!ab.getGray_url().equals("") ? ("https://api.ridehail.example/xxx/Public/" + ab.getGray_url()) : null)
						.setServiceType(ab.getServiceType())
						.setCarType(ab.getO_type())
						.setEditType(ab.getEditType())
						.setNumber(ab.getNumber())
						.setmStartAddressBean(startAddressBean)
						.setmEndAddressBean(endAddressBean)
						.setmPassengerInfo(passengerInfo)
						.create());
			}


			// The same list is posted on the event bus and cached under "cityservice".
			org.greenrobot.eventbus.c.a().c(list);
			CacheUtil.put("cityservice", list);
			// An empty nickname sends the user to register a name; otherwise "is_exit" is set so
			// the screen below this one closes on resume.
			if(nickname.equals("")) {
				Intent intent = new Intent(activity, RegistNameActivity.class);
				intent.putExtra("Uid", userId);
				intent.putExtra("isLogin", true);
				activity.startActivity(intent);
				activity.finishAndRemove();
			}else {
				SharedPreferences.Editor editor = activity.getSharedPreferences("is_exit", 0).edit();
				editor.putBoolean("is_exit", true);
				editor.commit();
				activity.applyTransitionAnim();
				activity.finishAndRemove();
			}
		}
	}
}
