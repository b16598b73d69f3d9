/*
 * Lets the user choose a trip start point from search results or from saved home, work and common
 * addresses, and hands it back to the caller. Setup reads the addresses, coordinates, mark and
 * city from the launching intent, finds the views and attaches listeners. It then either fills the
 * search box (mark 100 with a known city) or runs a nearby search around the app-wide location.
 * Typing runs keyword searches through PoiSearchHelper, which is given the shared PositionAdapter.
 * Tapping a row, or getting an address back from request 150, builds a StartAddressBean and
 * returns it with result code 291 before finishing.
 */
package com.dralelia.android.activity.happiness;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.dralelia.android.R;
import com.dralelia.android.activity.BaseAddressActivity;
import com.dralelia.android.activity.PoiSearchHelper;
import com.dralelia.android.adapter.PositionAdapter;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.entity.EndAddressBean;
import com.dralelia.model.entity.HisRecordBean;
import com.dralelia.model.entity.PositionBean;
import com.dralelia.model.entity.StartAddressBean;
import com.dralelia.model.entity.TitleHasBean;
import com.dralelia.model.json.JsonParser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class HappinessSearchStartActivity extends BaseAddressActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private ClearEdit searchEdit;
    private ImageButton backButton;
    private int mark;
    ArrayList<PositionBean> positions;
    PositionAdapter adapter;
    private String city4;
    private boolean firstLoad = true;

    /**
     * onSuccess forwards the raw reply to handleResult. A "ret" of "200" fills the list from the
     * reply's "data" array. A "ret" of "500" falls back to stored history. Any other code, or a
     * null reply, leaves the list unchanged.
     */
    private AjaxCallBack<String> callback = new AjaxCallBack() {

        public void handleResult(String result) {
            super.onSuccess(result);

            if (result != null) {

                String resultCode = JsonParser.getInstance().getField(result, "ret");

                if (resultCode != null && resultCode.equals("200")) {
                    // Each element of "data" is a JSON object string that is read again for its
                    // own fields.
                    String[] datas = JsonParser.getInstance().getStringArray(result, "data");
                    String addr;
                    String coord;
                    String detAddr;

                    for (String data : datas) {
                        addr = JsonParser.getInstance().getField(data, "address");
                        detAddr = JsonParser.getInstance().getField(data, "detail_address");
                        coord = JsonParser.getInstance().getField(data, "lat_lon");
                        // "lat_lon" is comma-separated latitude then longitude, so "30.5,114.3"
                        // gives latitude 30.5 and longitude 114.3. A value without a comma throws
                        // ArrayIndexOutOfBoundsException, and a non-numeric part throws
                        // NumberFormatException.
                        String[] posAarray = coord.split(",");
                        // Server results are built with a last argument of 2, and history rows
                        // below with 1.
                        PositionBean position = new PositionBean(Double.parseDouble(posAarray[0]), Double.parseDouble(posAarray[1]), addr, detAddr, 2);
                        positions.add(position);

                    }

                    // The adapter is only refreshed when at least one position was parsed, so an
                    // empty "data" keeps the rows already shown.
                    if (positions != null && positions.size() > 0) {
                        adapter.updatePositions(positions, false);
                    }

                } else if (resultCode != null && (resultCode.equals("500"))) {
                    List hisList = getHistoryRecords();
                    if (hisList != null && hisList.size() > 0) {
                        ArrayList<PositionBean> positions3;
                        positions3 = new ArrayList<PositionBean>();
                        // At most six history records are shown: ten stored records give six rows
                        // and three give three, taken from the front of the list.
                        int orderCount = hisList.size() > 6 ? 6 : hisList.size();

                        for (int i = 0; i < orderCount; i++) {
                            // The cast assumes getHistoryRecords returns HisRecordBean elements;
                            // any other type throws ClassCastException.
                            HisRecordBean hisRecord = (HisRecordBean) hisList.get(i);
                            PositionBean positionBean = new PositionBean(hisRecord.getLat(), hisRecord.getLng(), hisRecord.getAddress(), hisRecord.getDetAddress(), 1);
                            positions3.add(positionBean);
                        }

                        if (positions3 != null && positions3.size() > 0) {
                            adapter.updatePositions(positions3, false);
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
        public void onSuccess(Object t) {
            handleResult((String) t);
        }
    };

    @Override
    protected void initLayout() {
        // loadIntentExtras must run before fetchUserInfo, which reads mark and city4.
        // initComponents must also run first, because fetchUserInfo attaches listeners to the
        // views it finds and would throw NullPointerException on null views.
        setContentView(R.layout.activity_happiness_search_start);
        loadIntentExtras();
        initComponents();
        fetchUserInfo();
        adapter = new PositionAdapter(this);
        listView.setAdapter(adapter);
        fetchUserInfo();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void loadIntentExtras() {
        // Missing extras come back as null, and mark defaults to 0, which takes the nearby-search
        // branch.
        city4 = getIntent().getStringExtra("City");
        homeAddress = getIntent().getStringExtra("tvHomeAddr");
        workAddress = getIntent().getStringExtra("tvWorkAddr");
        commonAddress = getIntent().getStringExtra("tvCommonAddr");
        homeCoordinate = getIntent().getStringExtra("coordinateHome");
        workCoordinate = getIntent().getStringExtra("coordinateWork");
        commonCoordinate = getIntent().getStringExtra("coordinateComm");
        mark = getIntent().getIntExtra("mark", 0);
        startAddress = (StartAddressBean) getIntent().getSerializableExtra("startAddr");
        endAddress = (EndAddressBean) getIntent().getSerializableExtra("endAddr");
    }

    private void initComponents() {
        searchEdit = (ClearEdit) findViewById(R.id.et_title);
        listView = (ListView) findViewById(R.id.listView);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        homeRowLayout = (LinearLayout) findViewById(R.id.home_layout);
        workRowLayout = (LinearLayout) findViewById(R.id.work_layout);
        contentLayout = (LinearLayout) findViewById(R.id.common_layout);
    }

    private void fetchUserInfo() {
        backButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        listView.setOnItemClickListener(this);
        homeRowLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        workRowLayout.setOnClickListener(this);
        Log.e("--mark--", "---mark--" + mark);
        // Mark 100 only fills the search box. Because this activity is the text watcher, setText
        // also triggers onTextChanged and so a keyword search.
        if (mark == 100) {

            if (searchEdit != null) {
                if (city4 != null && !city4.equals("")) {
                    Log.e("--mark-111-", "-----" + city4);

                    searchEdit.setText(getString(R.string.search_push_on));

                } else {
                    // 未知城市
                    ToastUtils.show(HappinessSearchStartActivity.this, getString(R.string.search_push_error), 1);
                }

            }

        } else {

            LatLonPoint point;

            double startLat = MyApplication.getInstance().latitude;
            double startLng = MyApplication.getInstance().longitude;

            // A latitude or longitude of exactly 0 counts as having no location fix, so no nearby
            // search runs.
            if (startLat != 0 && startLng != 0) {
                point = new LatLonPoint(startLat, startLng);

                PoiSearchHelper.getInstance(getApplicationContext(), adapter).searchNearby(point, city4, false);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 当选择打车需要輸入地址返回页面搜索发车点 需要重新设置发车点
        if (requestCode == 150 && resultCode == 155 && data != null) {
            // Type "1", "2" or "3" replaces the home, work or common address respectively. Any
            // other non-empty type still returns a StartAddressBean with no name or coordinates
            // set.
            if (data.getStringExtra("type") != null && !data.getStringExtra("type").equals("")) {

                String type = data.getStringExtra("type");
                data.getIntExtra("addrType", 0);

                StartAddressBean startAddr = new StartAddressBean();

                if (type.equals("1")) {
                    homeAddress = data.getStringExtra("addr");
                    homeCoordinate = data.getStringExtra("coordinateAddr");

                    // Here the coordinate is underscore-separated, for example "30.5_114.3" gives
                    // latitude 30.5 and longitude 114.3. This differs from the comma format in the
                    // server reply. A value without "_" throws.
                    String[] coord = homeCoordinate.split("_");

                    startAddr.setName(homeAddress);
                    startAddr.setLat(Double.valueOf(coord[0]));
                    startAddr.setLng(Double.valueOf(coord[1]));
                    this.startAddress = startAddr;

                } else if (type.equals("2")) {
                    workAddress = data.getStringExtra("addr");
                    workCoordinate = data.getStringExtra("coordinateAddr");

                    String[] coord = workCoordinate.split("_");

                    startAddr.setName(workAddress);
                    startAddr.setLat(Double.valueOf(coord[0]));
                    startAddr.setLng(Double.valueOf(coord[1]));
                    this.startAddress = startAddr;

                } else if (type.equals("3")) {
                    commonAddress = data.getStringExtra("addr");
                    commonCoordinate = data.getStringExtra("coordinateAddr");

                    String[] coord = commonCoordinate.split("_");

                    startAddr.setName(commonAddress);
                    startAddr.setLat(Double.valueOf(coord[0]));
                    startAddr.setLng(Double.valueOf(coord[1]));
                    this.startAddress = startAddr;

                }

                // The returned title bean always carries has=false.
                TitleHasBean title = new TitleHasBean();
                title.setHas(false);


                // The result carries every saved address and coordinate, including any just
                // replaced, so the caller can refresh them all together.
                Intent intent = new Intent();
                //带回家、公司等地址
                intent.putExtra("tvHomeAddr", homeAddress);
                intent.putExtra("tvWorkAddr", workAddress);
                intent.putExtra("tvCommonAddr", commonAddress);

                //带回家、公司等经纬度
                intent.putExtra("coordinateHome", homeCoordinate);
                intent.putExtra("coordinateWork", workCoordinate);
                intent.putExtra("coordinateComm", commonCoordinate);

                intent.putExtra("endAddr", endAddress);
                intent.putExtra("startAddr", startAddr);
                intent.putExtra("title", title);
                // 291 is the result code both return paths use, and the caller's end address
                // passes through unchanged.
                setResult(291, intent);

                MyApplication.getInstance().finishActivity(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The home, work and common rows are passed to returnSelectedAddress with ids 1, 2 and 3,
        // the same numbering as the type values in onActivityResult.
        switch (v.getId()) {

            case R.id.home_layout:
                returnSelectedAddress(1,false);
                break;

            case R.id.work_layout:
                returnSelectedAddress(2,false);
                break;

            case R.id.common_layout:
                returnSelectedAddress(3,false);
                break;

            case R.id.btn_back:
                MyApplication.getInstance().finishActivity(HappinessSearchStartActivity.this.getActivity());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        Log.i("SearchAddressActivity", "点击了" + position);
        Log.i("SearchAddressActivity", "title=" + ((PositionBean) adapter.getItem(position)).title);
        String homeTitle = ((PositionBean) adapter.getItem(position)).title;
        // The coordinates are turned into strings by concatenation, so they are never null or
        // empty. The checks on the next line therefore always parse the number, for example 30.5
        // becomes "30.5" and then 30.5 again.
        String lat = "" + ((PositionBean) adapter.getItem(position)).latitue;
        String lng = "" + ((PositionBean) adapter.getItem(position)).longitude;
        String detAddr = "" + ((PositionBean) adapter.getItem(position)).name;

        // Each chosen row is recorded with its title, coordinates and the row's name field as the
        // detail address before the result is returned.
        saveHistoryRecord(homeTitle, lat != null && !lat.equals("") ? Double.parseDouble(lat) : 0, lng != null && !lng.equals("") ? Double.parseDouble(lng) : 0, detAddr);

        StartAddressBean startAddr = new StartAddressBean();
        startAddr.setName(homeTitle);
        startAddr.setLat(Double.valueOf(lat));
        startAddr.setLng(Double.valueOf(lng));

        // The same StartAddressBean is stored on the activity and put in the result.
        this.startAddress = startAddr;
        TitleHasBean title = new TitleHasBean();
        title.setHas(false);

        Intent intent = new Intent();
        //带回家、公司等地址
        intent.putExtra("tvHomeAddr", homeAddress);
        intent.putExtra("tvWorkAddr", workAddress);
        intent.putExtra("tvCommonAddr", commonAddress);

        //带回家、公司等经纬度
        intent.putExtra("coordinateHome", homeCoordinate);
        intent.putExtra("coordinateWork", workCoordinate);
        intent.putExtra("coordinateComm", commonCoordinate);

        intent.putExtra("endAddr", endAddress);
        intent.putExtra("startAddr", startAddr);
        intent.putExtra("title", title);
        setResult(291, intent);
        MyApplication.getInstance().finishActivity(this);
    }


    @Override
    protected void onPause() {
        // The page end and pause calls here pair with the page start and resume calls in onResume
        // for analytics timing.
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(getPackageName());
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Every edit, including clearing the box, sends the current text as a new keyword search
        // in city4. The helper is given the adapter so that results can reach the list.
        PoiSearchHelper.getInstance(getApplicationContext(), adapter).searchByKeyword(s.toString(), city4, false);

    }

}
