/*
 * Lets the user set a home, work or other saved address by typing a keyword, picking a search
 * result and saving it to the server. The "Type" extra ("1" home, "2" work, anything else common)
 * sets the hints in loadData and is sent as the address type. Each text change starts a keyword
 * POI search in the stored current city and fills a fresh PositionAdapter. A tapped result, an
 * advice pick or a geocode callback all lead into saveAddress, which posts the address with the
 * user id and encrypted token. The shared callback stores the confirmed address locally and
 * finishes with result 155, or on code 204 wipes the stored login, addresses and order state and
 * finishes with 166.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelia.android.R;
import com.dralelia.android.adapter.PositionAdapter;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.control.dialog.LoadingManager;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.entity.AdviceBean;
import com.dralelia.model.entity.PositionBean;
import com.dralelia.model.json.JsonParser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

// 设置常用地址activity
public class CommonAddressActivity extends GeocodeBaseActivity implements OnItemClickListener,
        TextWatcher {
    private ClearEdit searchEdit;
    private TextView hintText;
    private ListView resultList;
    private ArrayList<AdviceBean> adviceList;
    private PositionAdapter resultAdapter;
    /**
     * Current city read from "cityInfo" in initListeners; when it is null or empty, searches and
     * advice picks stop with a toast.
     */
    private String cityName;
    private LinearLayout emptyLayout;// 空布局
    private SharedPreferences cityPrefs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commonadsress;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

    }

    /**
     * Must run before initListeners, which reads the cityPrefs set here.
     */
    @Override
    protected void initViews() {
        adviceList = new ArrayList<AdviceBean>();
        cityPrefs = getSharedPreferences("cityInfo", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when no token is stored; saveAddress then leaves the token parameter out.
     */
    @Override
    protected String getToken() {
        SharedPreferences userPrefs = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        return userPrefs.getString("token", null);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finishAndRemove();
                break;
        }
    }

    /**
     * Relies on loadData having bound searchEdit, so loadData must run before this method.
     */
    @Override
    protected void initExtras() {
        searchEdit.addTextChangedListener(this);
    }

    @Override
    protected void loadData() {
        searchEdit = (ClearEdit) findViewById(R.id.address_search_edit);
        hintText = (TextView) findViewById(R.id.hint);
        resultList = (ListView) findViewById(R.id.friends_list);
        emptyLayout = (LinearLayout) findViewById(R.id.address_empty_layout);
        ImageButton backBtn = (ImageButton) findViewById(R.id.back);
        backBtn.setOnClickListener(clickHandler);
        // A missing "Type" extra makes the equals call below throw, so callers must always pass
        // it.
        addressType = getIntent().getStringExtra("Type");
        if (addressType.equals("1")) {
            searchEdit.setHint(getString(R.string.hitsearch_home));
            hintText.setText(getString(R.string.commonaddr_home));
        } else if (addressType.equals("2")) {
            searchEdit.setHint(getString(R.string.hitsearch_work));
            hintText.setText(getString(R.string.commonaddr_work));
        } else {
            searchEdit.setHint(getString(R.string.hitsearch_common));
            hintText.setText(getString(R.string.commonaddr_common));
        }
    }

    /**
     * Sent as the "type" request parameter and used by the callback to pick which local keys to
     * update.
     */
    String addressType = null;

    @Override
    protected void initListeners() {
        cityName = cityPrefs.getString("crruCity", null);
    }

    /**
     * Strips the first occurrence of desAddr and of the chinese string resource from the address
     * before saving; replaceFirst reads both as regular expressions.
     */
    @Override
    protected void onAddressResolved(String desAddr, String address, String country, double latitude, double longitude) {
        Intent intent = new Intent();
        address = address.replaceFirst(desAddr, "");
        address = address.replaceFirst(getString(R.string.chinese), "");
        intent.putExtra("neirong", address);
        intent.putExtra("latitude", "" + latitude);
        intent.putExtra("longitude", "" + longitude);
        saveAddress(address, String.valueOf(latitude), String.valueOf(longitude));
    }

    @Override
    protected void onLocationResolved(String desAddr, String address, String country, double latitude, double longitude) {

    }

    /**
     * Returns silently when ensureNetwork fails; otherwise shows progress and posts the address,
     * type, coordinates and user id, and the shared callback handles the reply.
     */
    private void saveAddress(String address, String lat, String lon) {
        if (!LoadingManager.getInstance(getActivityContext()).ensureNetwork())
            return;

        SharedPreferences pp = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        String uid = pp.getString("uid", null);
        String token = getToken();

        AjaxParams params = new AjaxParams();
        params.put("p_id", uid);
        params.put("type", addressType);
        params.put("address", address);
        params.put("address_lat", lat);
        params.put("address_lon", lon);
        // The token is added only when it is stored and non-empty, and it is encrypted with
        // SecretTextCipher first.
        if (token != null && !token.equals("")) {
            params.put("token", SecretTextCipher.getInstance().encrypt(token));
        }
        showProgress();
        postRequest("https://api.ride-service.example/xxx/index.php/Sectionpa_v_1/user/address", params, callback);
    }

    /**
     * Result code returned to the caller after a successful save.
     */
    private final int requestCode = 155;
    /**
     * Shared by every saveAddress request; both the failure path and handleResponse hide the
     * progress shown in saveAddress.
     */
    private AjaxCallBack<String> callback = new AjaxCallBack<String>() {

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            hideProgress();
        }

        @Override
        public void onSuccess(String strMsg) {
            handleResponse(strMsg);
        }

        // Dispatches on the response's return code: 200 saves, 201 only toasts the server message,
        // 204 clears the local session, and any other code does nothing beyond hiding progress.
        void handleResponse(String response) {
            super.onSuccess(response);

            hideProgress();

            int code = JsonParser.getInstance().getRetCode(response);

            if (code == 200) {

                String data = JsonParser.getInstance().getData(response);
                String address = JsonParser.getInstance().getField(data, "address");
                String address_lat = JsonParser.getInstance().getField(data, "address_lat");
                String address_lon = JsonParser.getInstance().getField(data, "address_lon");
                // addrType is relayed from this screen's own launching intent, defaulting to 0.
                int addrType = getIntent().getIntExtra("addrType", 0);
                Intent intent = new Intent();
                intent.putExtra("type", addressType);
                intent.putExtra("addr", address);

                intent.putExtra("coordinateAddr", address_lat + "_" + address_lon);
                intent.putExtra("addrType", addrType);
                SharedPreferences.Editor editor = getSharedPreferences("getuserInfoAddr", Context.MODE_PRIVATE)
                        .edit();
                // A null address or type returns before any prefs write, result or finish, leaving
                // the screen open.
                if (address == null) {
                    return;
                }

                if (addressType == null) {
                    return;
                }

                // Types "1", "2" and "3" each write the address and a "lat_lon" string to their
                // own key pair; e.g. 39.9 and 116.4 are stored as "39.9_116.4". Any other type
                // writes nothing but still sets the result and finishes.
                if (addressType.equals("1")) {
                    editor.putString("homeAddr", address);
                    editor.putString("coordinateHome", address_lat + "_" + address_lon);
                    editor.commit();
                } else if (addressType.equals("2")) {
                    editor.putString("workAddr", address);
                    editor.putString("coordinateWork", address_lat + "_" + address_lon);
                    editor.commit();
                } else if (addressType.equals("3")) {
                    editor.putString("commonAddr", address);
                    editor.putString("coordinateComm", address_lat + "_" + address_lon);
                    editor.commit();
                }
                setResult(requestCode, intent);
                finishAndRemove();

                // The toast is shown after finishAndRemove and uses the server message from the
                // same response.
                showToast(JsonParser.getInstance().getMessage(response));
            } else if (code == 201) {

                showToast(JsonParser.getInstance().getMessage(response));
            } else if(code == 204) {
                initGeocodeSearch();
            }
        }

    };

    /**
     * Clears the stored user identity and token, the home, work and common addresses and the
     * in-progress order record, then finishes with result 166.
     */
    final void initGeocodeSearch() {
        //清理本地用户登录信息
        SharedPreferences.Editor editor = getSharedPreferences("user_id", Context.MODE_PRIVATE).edit();
        editor.putString("uid", null);
        editor.putString("us_phone", null);
        editor.putString("us_pwdCK", null);
        editor.putString("nickName", null);
        editor.putString("token", null);
        editor.putString("us_sex", null);
        editor.putString("us_Auth", null);
        // commit writes synchronously, so each group of values is cleared before the result is set
        // and the screen finishes.
        editor.commit();

        //清理首页地址信息
        SharedPreferences.Editor editor2 = getSharedPreferences("getuserInfoAddr",MODE_PRIVATE).edit();
        editor2.putString("homeAddr", null);
        editor2.putString("workAddr",null);
        editor2.putString("commonAddr", null);
        editor2.commit();

        //清理正在进行订单信息
        SharedPreferences.Editor editor3 = getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
        editor3.putString("orderReRecord", null);
        editor3.putString("orRecordPar", null);
        editor3.putBoolean("orderIsGetOn", false);
        editor3.commit();

        setResult(166);
        finishAndRemove();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saves the tapped search result's title and coordinates directly, without the city and
        // coordinate checks that selectAdvice applies.
        PositionBean bean = (PositionBean) resultAdapter.getItem(position);
        saveAddress(bean.title, String.valueOf(bean.latitue), String.valueOf(bean.longitude));
    }

    /**
     * Validates an advice entry before saving it: network, a known city, a non-empty address and
     * non-zero coordinates. Any failed check stops the save, and the city and address checks show
     * a toast.
     */
    public void selectAdvice(AdviceBean advice) {
        String str = advice.getAddress();
        String neighborhood = advice.getDistrict();
        String latitude = advice.getLatitude();
        String longitude = advice.getLongtitude();
        // Setting the text fires onTextChanged, which starts a new search even when validation
        // below then fails.
        searchEdit.setText(str);
        if (!LoadingManager.getInstance(getActivityContext()).ensureNetwork()) {
            return;
        }
        if (cityName == null || cityName.equals("")) {
            ToastUtils.show(CommonAddressActivity.this, getString(R.string.no_tongji_city1), Toast.LENGTH_LONG);
            return;
        }
        // parseDouble throws on a non-numeric coordinate string, and nothing here catches it.
        if (str == null || str.toString().equals("") || latitude == null || longitude == null ||
                Double.parseDouble(latitude) == 0.0 ||
                Double.parseDouble(longitude) == 0.0) {
            ToastUtils.show(CommonAddressActivity.this, getString(R.string.no_tongji_addr), Toast.LENGTH_LONG);
            return;
        }
        if (neighborhood != null) {
            neighborhood = requestMidPhone(neighborhood);
            str = requestMidPhone(str);
            str = joinAddress(neighborhood, str);
        }
        Intent intent = new Intent();
        intent.putExtra("neirong", str);
        intent.putExtra("latitude", "" + latitude);
        intent.putExtra("longitude", "" + longitude);
        saveAddress(str, String.valueOf(latitude), String.valueOf(longitude));
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this); // umeng
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart(getPackageName()); // 统计页面
        MobclickAgent.onResume(this);
        super.onResume();
    }

    /**
     * Runs on every edit, including setText calls; each run replaces the list adapter and starts a
     * keyword search scoped to cityName through PoiSearchHelper, which fills the new adapter.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (cityName == null || cityName.equals("")) {
            showToast(getString(R.string.commonaddr_cityempty));
            return;
        }
        // The result list is shown before the network check, so a failed check leaves whatever the
        // current adapter holds visible.
        emptyLayout.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        if (!LoadingManager.getInstance(getActivityContext()).ensureNetwork()) {
            return;
        }
        if (cityName == null) {
            showToast(getString(R.string.commonaddr_nocity));
            return;
        }
        if (s.toString().trim() != null) {
            resultAdapter = new PositionAdapter(CommonAddressActivity.this);
            resultList.setAdapter(resultAdapter);
            resultList.setOnItemClickListener(CommonAddressActivity.this);
            PoiSearchHelper helper = PoiSearchHelper.getInstance(CommonAddressActivity.this,resultAdapter);
            helper.searchByKeyword(s.toString(),cityName,false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
