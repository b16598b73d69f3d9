/*
 * 地址搜索界面: lets the user pick an address. Typing in the search box runs keyword searches through
 * PoiSearchHelper, which is handed the shared PositionAdapter. Tapping a row saves it to history
 * and returns its title and coordinates with result code 122. With mark 100, the box is prefilled,
 * which starts a keyword search. Otherwise a search runs near the location held in MyApplication.
 * A child screen's result can replace the saved home, work or common address, and then all six
 * address values are returned with code 171.
 */
package com.dralelia.android.activity;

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
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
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

/**
 * 地址搜索界面
 */
public class SearchAddressActivity extends BaseAddressActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextWatcher {
    private ListView listAddress;

    /**
     * Passed to PoiSearchHelper on every search, set on the list in initLayout, and read back row
     * by row in onItemClick.
     */
    PositionAdapter adapter;
    /**
     * 需要更新地址搜索列表
     */
    ArrayList<PositionBean> positions;
    // 返回
    private ImageButton backButton;
    // 地址搜索框
    private ClearEdit searchEdit;

    /**
     * Read from the "mark" extra and 0 when that extra is absent. Only the value 100 changes
     * behaviour, in fetchUserInfo.
     */
    private int mark;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_search_address_layout);
        // The order matters. fetchUserInfo uses city2 and mark from the extras, the views found by
        // initComponents, and the adapter created just below, so all three must exist before it
        // runs.
        readIntentExtras();
        initComponents();
        adapter = new PositionAdapter(this);
        listAddress.setAdapter(adapter);

        fetchUserInfo();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * 控件初始化
     */
    private void initComponents() {
        searchEdit = (ClearEdit) findViewById(R.id.search_edit);
        listAddress = (ListView) findViewById(R.id.list_address);

        // The back button is found by a raw numeric id, and onClick matches the same number, so
        // the two must stay equal.
        backButton = (ImageButton) findViewById(2131689753);

        homeRowLayout = (LinearLayout) findViewById(R.id.home_row);
        workRowLayout = (LinearLayout) findViewById(R.id.work_row);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);

    }

    /**
     * 设置监听，并根据当前定位搜索周边地址
     */
    private void fetchUserInfo() {
        // 返回
        backButton.setOnClickListener(this);
        // 搜索
        searchEdit.addTextChangedListener(this);
        listAddress.setOnItemClickListener(this);
        // 收藏地址
        homeRowLayout.setOnClickListener(this);
        workRowLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        Log.e("--mark--", "---mark--" + mark);
        if (mark == 100) {
            if (searchEdit != null) {

                // The prefill happens only when a city was passed in. Otherwise a long toast shows
                // the start_location_position string instead.
                if ((city2 != null) && !city2.equals("")) {
                    Log.e("--mark-111-", "-----" + city2);
                    // The text watcher is already registered, so this setText runs onTextChanged,
                    // which starts a keyword search for this text in city2.
                    searchEdit.setText(getString(R.string.str_search_org_address));
                } else {
                    ToastUtils.show(this, getString(R.string.start_location_position), Toast.LENGTH_LONG);
                }
            }
        } else {
            // 根据当前定位经纬度搜索周边

            double latitude = MyApplication.getInstance().latitude;
            double longitude = MyApplication.getInstance().longitude;

            // A latitude or longitude of exactly 0 is taken as no location yet, and no nearby
            // search is started.
            if ((latitude != 0) && (longitude != 0)) {
                LatLonPoint point = new LatLonPoint(latitude, longitude);
                PoiSearchHelper.getInstance(getApplicationContext(), adapter).searchNearby(point, city2, false);
            }
        }
    }

    /**
     * 传进来的城市信息
     */

    private String city2;

    /**
     * String extras that are missing leave their fields null. The three addresses and three
     * coordinates are seeded here and may be replaced in onActivityResult.
     */
    private void readIntentExtras() {
        city2 = getIntent().getStringExtra("City");
        homeAddress = getIntent().getStringExtra("tvHomeAddr");
        workAddress = getIntent().getStringExtra("tvWorkAddr");
        commonAddress = getIntent().getStringExtra("tvCommonAddr");
        homeCoordinate = getIntent().getStringExtra("coordinateHome");
        workCoordinate = getIntent().getStringExtra("coordinateWork");
        commonCoordinate = getIntent().getStringExtra("coordinateComm");

        mark = getIntent().getIntExtra("mark", 0);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change starts a new search with the box's full current text, deletions included,
        // not just the part that changed.
        PoiSearchHelper.getInstance(getApplicationContext(), adapter).searchByKeyword(s.toString(), city2, false);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private boolean isFirstLoad = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case 2131689753:
                MyApplication.getInstance().finishActivity(getActivity());
                break;
            case R.id.home_row:
                // 家的地址选择row点击
                returnSelectedAddress(1, false);
                break;

            case R.id.work_row:
                // 公司的地址选择row点击
                returnSelectedAddress(2, false);
                break;
            case R.id.content_layout:
                // 常用地址选择row点击
                returnSelectedAddress(3, false);
                break;

            default:
                break;
        }
    }

    /**
     * The reply's "ret" field picks the path. "200" turns each entry of "data" into a PositionBean
     * whose last argument is 2. "500" shows up to six history records, built with 1 as that
     * argument. Any other value, or a null body, changes nothing.
     */
    private AjaxCallBack<String> callback = new AjaxCallBack<String>() {

        @Override
        public void onSuccess(String json) {
            super.onSuccess(json);

            if (json != null) {
                String retValue = JsonParser.getInstance().getField(json, "ret");
                if ((retValue != null) && retValue.equals("200")) {// 请求网络访问成功
                    // 解析并显示结果
                    String[] data = JsonParser.getInstance().getStringArray(json, "data");
                    for (String datum : data) {
                        String address = JsonParser.getInstance().getField(datum, "address");
                        String detailAddress = JsonParser.getInstance().getField(datum, "detail_address");
                        // lat_lon is split on the comma, with the first part as latitude and the
                        // second as longitude; for example, "30.5,114.3" gives 30.5 and 114.3.
                        String[] lat_lon = JsonParser.getInstance().getField(datum, "lat_lon").split(",");

                        PositionBean beans = new PositionBean(Double.parseDouble(lat_lon[0]),
                                Double.parseDouble(lat_lon[1]), address, detailAddress, 2);
                        positions.add(beans);
                    }

                    if ((positions != null) && (positions.size()) > 0) {
                        adapter.updatePositions(positions, false);
                    }
                } else if ((retValue != null) && retValue.equals("500")) {// 请求网络访问失败，显示历史记录

                    List<HisRecordBean> historyRecords = getHistoryRecords();
                    if ((historyRecords != null) && (historyRecords.size() > 0)) {
                        ArrayList<PositionBean> historyPositions = new ArrayList<PositionBean>();
                        // At most six history rows are shown: 10 records show the first 6, and 4
                        // records show all 4.
                        int n = historyRecords.size() > 6 ? 6 : historyRecords.size();
                        for (int i = 0; i < n; i++) {
                            HisRecordBean item = historyRecords.get(i);
                            PositionBean bean = new PositionBean(item.getLat(), item.getLng(), item.getAddress(),
                                    item.getDetAddress(), 1);
                            historyPositions.add(bean);
                        }
                        if ((historyPositions != null) && (historyPositions.size()) > 0) {
                            adapter.updatePositions(historyPositions, false);
                        }
                    }
                }
            }

        }

        // Nothing is done beyond the superclass, so the list keeps its current rows.
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request 150 answered with result 155 is handled. Any other pair is ignored and the
        // screen stays open.
        if ((requestCode == 150) && (resultCode == 155)) {
            // A missing or empty "type" extra also leaves the screen open and sets no result.
            if ((intent != null) && (intent.getStringExtra("type") != null) && !intent.getStringExtra("type").equals("")) {
                String type = intent.getStringExtra("type");
                // addrType defaults to 0 and is passed back unchanged.
                int addrType = intent.getIntExtra("addrType", 0);
                if (type.equals("1")) {// 家
                    homeAddress = intent.getStringExtra("addr");
                    homeCoordinate = intent.getStringExtra("coordinateAddr");
                } else if (type.equals("2")) {// 公司
                    workAddress = intent.getStringExtra("addr");
                    workCoordinate = intent.getStringExtra("coordinateAddr");
                } else if (type.equals("3")) {// 常用
                    commonAddress = intent.getStringExtra("addr");
                    commonCoordinate = intent.getStringExtra("coordinateAddr");
                }

                // All six values are returned, not only the pair that changed. The caller gets the
                // other four as they stood here, whether from the launching Intent or an earlier
                // result.
                Intent i = new Intent();
                i.putExtra("tvHomeAddr", homeAddress);
                i.putExtra("tvWorkAddr", workAddress);
                i.putExtra("tvCommonAddr", commonAddress);
                i.putExtra("coordinateHome", homeCoordinate);
                i.putExtra("coordinateWork", workCoordinate);
                i.putExtra("coordinateComm", commonCoordinate);
                // This path always reports false for isEndAddr.
                i.putExtra("isEndAddr", false);
                i.putExtra("addrType", addrType);
                setResult(171, i);

                MyApplication.getInstance().finishActivity(getActivity());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Log.i("SearchAddressActivity", "点击了" + position);
        Log.i("SearchAddressActivity", "title=" + ((PositionBean) adapter.getItem(position)).title);

        String title = ((PositionBean) adapter.getItem(position)).title;
        // The coordinates become strings by concatenation; for example, 30.5 becomes "30.5" and
        // parses back to 30.5 for the history record.
        String latitue = ((PositionBean) adapter.getItem(position)).latitue + "";
        String longitude = ((PositionBean) adapter.getItem(position)).longitude + "";
        String name = ((PositionBean) adapter.getItem(position)).name + "";
        double lat = 0.0;
        if ((latitue != null) && !latitue.equals("")) {
            lat = Double.parseDouble(latitue);
        }
        double lng = 0.0;
        if ((longitude != null) && !longitude.equals("")) {
            lng = Double.parseDouble(longitude);
        }
        saveHistoryRecord(title, lat, lng, name);

        Intent intent = new Intent();
        // The title goes under "neirong" and the coordinates under "latitude" and "longitude", all
        // as strings. Code 122 tells the caller this is a picked row, not the 171 sent for saved
        // addresses.
        intent.putExtra("neirong", title);
        intent.putExtra("latitude", latitue);
        intent.putExtra("longitude", longitude);
        setResult(122, intent);

        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Analytics are keyed by the package name, the same as in onPause, so each start matches
        // an end.
        MobclickAgent.onPageStart(this.getPackageName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(this.getPackageName());
        MobclickAgent.onPause(this);
    }

}
