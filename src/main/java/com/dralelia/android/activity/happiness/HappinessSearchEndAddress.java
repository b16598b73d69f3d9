/*
 * Lets the user pick the end address of a trip, from keyword search, recent history, hot addresses
 * sent by the server, or the home, work and common rows. initLayout runs readIntentExtras,
 * initComponents and fetchUserInfo in that order. The extras set markType and mode, and these
 * decide whether history and hot addresses load and where the choice goes. Each selection path
 * builds an EndAddressBean and either starts ReadyReleaseActivity (mode 0) or returns it with
 * result code 291, passing on the address extras it received, then finishes this activity.
 */
package com.dralelia.android.activity.happiness;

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

import com.dralelia.android.R;
import com.dralelia.android.activity.BaseAddressActivity;
import com.dralelia.android.activity.PoiSearchHelper;
import com.dralelia.android.activity.ReadyReleaseActivity;
import com.dralelia.android.adapter.PositionAdapter;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.entity.EndAddressBean;
import com.dralelia.model.entity.HisRecordBean;
import com.dralelia.model.entity.PositionBean;
import com.dralelia.model.entity.RemarkBean;
import com.dralelia.model.entity.StartAddressBean;
import com.dralelia.model.entity.TitleHasBean;
import com.dralelia.model.json.JsonParser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * One instance serves as text watcher, click listener and list item listener, so typing, row taps
 * and list taps all arrive at the methods below.
 */
public class HappinessSearchEndAddress extends BaseAddressActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

    private TitleHasBean title;
    private int carType;
    private ListView listView;
    /**
     * Rows shown in the list; the same adapter is handed to PoiSearchHelper, so keyword results
     * replace the rows in this list.
     */
    PositionAdapter adapter;
    /**
     * Read from the extra keyed "0", default 0; 0 forwards the choice to ReadyReleaseActivity, any
     * other value returns it to the caller with result 291.
     */
    private int mode;
    private ClearEdit searchEdit;
    private ImageButton backButton;
    private RemarkBean remark;
    /**
     * Read from the extra "mark"; 101 skips the history rows and the hot request and prefills the
     * search box instead.
     */
    private int markType;

    private boolean initialized = true;

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Reads markType, so it must run after readIntentExtras.
     */
    private void initComponents() {
        searchEdit = (ClearEdit) findViewById(R.id.ce_happiness_end_address);
        listView = (ListView) findViewById(R.id.lv_happiness_end_address);
        backButton = (ImageButton) findViewById(R.id.iv_happiness_end_address_back);

        homeRowLayout = (LinearLayout) findViewById(R.id.ll_happiness_end_address_home);
        workRowLayout = (LinearLayout) findViewById(R.id.ll_happiness_end_address_work);
        contentLayout = (LinearLayout) findViewById(R.id.ll_happiness_end_address_common);


        adapter = new PositionAdapter(this);
        // With markType 101 the adapter starts empty and positions stays null.
        if (markType != 101) {
            List<HisRecordBean> list = getHistoryRecords();
            positions = new ArrayList<>();
            if (list != null && list.size() > 0) {
                int hisCount;
                // Example: 5 records give hisCount 5, but the loop still adds only indices 0 and
                // 1.
                if (list.size() > 6) {
                    hisCount = 6;
                } else {
                    hisCount = list.size();
                }
                for (int i = 0; i < hisCount; i++) {
                    // at most two history records are shown here
                    if (i == 2)
                        break;
                    HisRecordBean bean = list.get(i);
                    // The last argument 1 tags a history row; hot rows built in parseHotResponse
                    // use 2.
                    PositionBean positionBean = new PositionBean(bean.getLat(), bean.getLng(), bean.getAddress(), bean.getDetAddress(), 1);
                    positions.add(positionBean);
                }
                if (positions != null && positions.size() > 0) {
                    adapter.updatePositions(positions, false);
                }
            }
        }
        // Set even when no rows were added, so later updates have a list to show in.
        listView.setAdapter(adapter);
    }

    /**
     * Holds history rows first and then the appended hot rows; created only when markType is not
     * 101, the same condition that sends the hot request.
     */
    ArrayList<PositionBean> positions ;
    /**
     * Wires the listeners and handles the prefill for markType 101; no user data is loaded here.
     */
    private void fetchUserInfo() {
        backButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        listView.setOnItemClickListener(this);

        homeRowLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        workRowLayout.setOnClickListener(this);
        if (markType == 101) {
            if (searchEdit != null) {
                // The text watcher is registered above, so this setText fires onTextChanged and
                // runs a keyword search for the prefilled text; with no city only a toast is
                // shown.
                if (city != null && !city.equals("")) {
                    searchEdit.setText(getString(R.string.search_gongxiang_address));
                } else {
                    ToastUtils.show(getActivity(), getString(R.string.app_no_address), 1);
                }

            }
        }
    }

    /**
     * On failure only the base handler runs, so the list keeps whatever history rows
     * initComponents put in it.
     */
    private AjaxCallBack<String> hotCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            parseHotResponse(response);
        }
    };

    /**
     * Handles the reply to the hot request: "200" appends every hot address to positions, "500"
     * shows up to six history rows instead, and any other ret or a null response leaves the list
     * as it is.
     */
    private void parseHotResponse(String response) {
        if (response != null) {
            String ret = JsonParser.getInstance().getField(response, "ret");
            if (ret != null && ret.equals("200")) {
                String[] list = JsonParser.getInstance().getStringArray(response, "data");
                for (String str : list) {
                    String address = JsonParser.getInstance().getField(str, "address");
                    String detailAddress = JsonParser.getInstance().getField(str, "detail_address");
                    String lat_lon = JsonParser.getInstance().getField(str, "lat_lon");
                    // lat_lon is "lat,lng"; for example "31.2,121.4" gives latitude 31.2 and
                    // longitude 121.4.
                    String[] str_lat_lon = lat_lon.split(",");
                    PositionBean bean = new PositionBean(Double.parseDouble(str_lat_lon[0]),
                            Double.parseDouble(str_lat_lon[1]), address, detailAddress, 2);
                    // Appended after the history rows already in the field, so history stays on
                    // top.
                    positions.add(bean);
                }
                if (positions != null && positions.size() > 0) {
                    adapter.updatePositions(positions, false);
                }
            } else if (ret != null && ret.equals("500")) {
                // fall back to the history records
                List<HisRecordBean> list = getHistoryRecords();
                if (list != null && list.size() > 0) {
                    // A local list that hides the field, so the adapter gets a fresh list and the
                    // field positions is left unchanged.
                    ArrayList<PositionBean> positions = new ArrayList<>();
                    int hisCount;
                    if (list.size() > 6) {
                        hisCount = 6;
                    } else {
                        hisCount = list.size();
                    }
                    // Unlike initComponents there is no stop at two, so up to six history rows
                    // appear here.
                    for (int i = 0; i < hisCount; i++) {
                        HisRecordBean bean = list.get(i);
                        PositionBean positionBean = new PositionBean(bean.getLat(), bean.getLng(), bean.getAddress(), bean.getDetAddress(), 1);
                        positions.add(positionBean);
                    }
                    if (positions != null && positions.size() > 0) {
                        adapter.updatePositions(positions, false);
                    }
                }
            }

        }
    }


    /**
     * Copies every address extra into fields so the selection paths can pass them on unchanged.
     */
    private void readIntentExtras() {
        mode = getIntent().getIntExtra("0", 0);
        city = getIntent().getStringExtra("City");
        title = (TitleHasBean) getIntent().getSerializableExtra("title");
        carType = getIntent().getIntExtra("carTypePara", 1);
        remark = (RemarkBean) getIntent().getSerializableExtra("REMARK");
        homeAddress = getIntent().getStringExtra("tvHomeAddr");
        workAddress = getIntent().getStringExtra("tvWorkAddr");
        commonAddress = getIntent().getStringExtra("tvCommonAddr");

        homeCoordinate = getIntent().getStringExtra("coordinateHome");
        workCoordinate = getIntent().getStringExtra("coordinateWork");
        commonCoordinate = getIntent().getStringExtra("coordinateComm");
        startAddress = (StartAddressBean) getIntent().getSerializableExtra("startAddr");
        endAddress = (EndAddressBean) getIntent().getSerializableExtra("endAddr");

        markType = getIntent().getIntExtra("mark", 0);
        Log.e("SearchAddress----", "SearchAddress:" + city);
        if (markType != 101) {
            AjaxParams ajaxParams=new AjaxParams();
            MyApplication.getInstance();
            // The hot request uses the application's cityCode, not the City extra read above.
            ajaxParams.put("city",String.valueOf(MyApplication.cityCode));
            postRequest("https://api.ride-service.example/xxx/index.php/Sectionpa_v_1/common/getHot",ajaxParams,hotCallBack);
        }
    }

    /**
     * The order matters: extras first, then views and history rows, then listeners and prefill.
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_happiness_search_address);
        readIntentExtras();
        initComponents();
        fetchUserInfo();
    }

    /**
     * Called with a resolved address as strings; name and addr both get the same text, and latiude
     * and longitude must parse as doubles or Double.valueOf throws.
     */
    @Override
    protected void onAddressUpdated(String address, String latiude, String longitude) {
        super.onAddressUpdated(address, latiude, longitude);
        if (endAddress == null) {
            endAddress = new EndAddressBean();
        }
        endAddress.setName(address);
        endAddress.setAddr(address);
        endAddress.setLat(Double.valueOf(latiude));
        endAddress.setLng(Double.valueOf(longitude));
        TitleHasBean titleHas = new TitleHasBean();
        // Mode 0 needs the title extra, since its title is copied into the new TitleHasBean.
        if (mode == 0) {
            titleHas.setHas(true);
            titleHas.setTitle(title.getTitle());
            titleHas.setCarType(carType);
            Intent intent = new Intent(HappinessSearchEndAddress.this, ReadyReleaseActivity.class);
            intent.putExtra("tvHomeAddr", homeAddress);
            intent.putExtra("tvWorkAddr", workAddress);
            intent.putExtra("tvCommonAddr", commonAddress);
            intent.putExtra("coordinateHome", homeCoordinate);
            intent.putExtra("coordinateWork", workCoordinate);
            intent.putExtra("coordinateComm", commonCoordinate);
            intent.putExtra("endAddr", endAddress);
            intent.putExtra("startAddr", startAddress);
            intent.putExtra("title", titleHas);
            intent.putExtra("REMARK", remark);
            // Unlike onItemClick, this path does not pass on the City extra.
            startActivity(intent);
        } else {
            titleHas.setHas(false);
            Intent intent = new Intent();
            intent.putExtra("tvHomeAddr", homeAddress);
            intent.putExtra("tvWorkAddr", workAddress);
            intent.putExtra("tvCommonAddr", commonAddress);
            intent.putExtra("coordinateHome", homeCoordinate);
            intent.putExtra("coordinateWork", workCoordinate);
            intent.putExtra("coordinateComm", commonCoordinate);
            intent.putExtra("endAddr", endAddress);
            intent.putExtra("startAddr", startAddress);
            intent.putExtra("title", titleHas);
            intent.putExtra("REMARK", remark);
            setResult(291, intent);
        }
        // Runs in both modes, so the screen closes whether it started the next activity or set a
        // result.
        MyApplication.getInstance().finishActivity(getActivity());
    }

    /**
     * Runs on every change, including deletion down to empty text, and searches in the city taken
     * from the extras.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        PoiSearchHelper.getInstance(getApplicationContext(), adapter).searchByKeyword(s.toString(), city, false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The back button only finishes; the three saved-address rows pass 1, 2 or 3 and true to
     * returnSelectedAddress in the base class.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_happiness_end_address_back:
                MyApplication.getInstance().finishActivity(getActivity());
                break;
            case R.id.ll_happiness_end_address_home:
                returnSelectedAddress(1, true);
                break;
            case R.id.ll_happiness_end_address_work:
                returnSelectedAddress(2, true);
                break;
            case R.id.ll_happiness_end_address_common:
                returnSelectedAddress(3, true);
                break;
        }
    }

    /**
     * Uses the row's title as the address name and its name as the detail address.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("SearchAddressActivity", "点击了" + position);
        Log.i("SearchAddressActivity", "title=" + ((PositionBean) adapter.getItem(position)).title);
        String title = ((PositionBean) adapter.getItem(position)).title;
        // The coordinates are built by string concatenation, then parsed again for the history
        // record and the EndAddressBean.
        String lat = ((PositionBean) adapter.getItem(position)).latitue + "";
        String lon = ((PositionBean) adapter.getItem(position)).longitude + "";
        String detail_address = ((PositionBean) adapter.getItem(position)).name + "";
        double doLat, doLng;
        if (lat != null && !lat.equals("")) {
            doLat = Double.parseDouble(lat);
        } else {
            doLat = 0;
        }
        if (lon != null && !lon.equals("")) {
            doLng = Double.parseDouble(lon);
        } else {
            doLng = 0;

        }

        // The choice is saved to history before leaving, so it can appear among the history rows
        // next time.
        saveHistoryRecord(title, doLat, doLng, detail_address);
        // A new bean replaces any endAddress from the extras, so only the tapped row is passed on.
        endAddress = new EndAddressBean();
        endAddress.setName(title);
        endAddress.setAddr(detail_address);
        endAddress.setLat(Double.valueOf(lat));
        endAddress.setLng(Double.valueOf(lon));
        TitleHasBean titleHas = new TitleHasBean();
        if (mode == 0) {
            titleHas.setHas(true);
            titleHas.setTitle(this.title.getTitle());
            titleHas.setCarType(carType);
            Intent intent = new Intent(HappinessSearchEndAddress.this, ReadyReleaseActivity.class);
            intent.putExtra("tvHomeAddr", homeAddress);
            intent.putExtra("tvWorkAddr", workAddress);
            intent.putExtra("tvCommonAddr", commonAddress);
            intent.putExtra("coordinateHome", homeCoordinate);
            intent.putExtra("coordinateWork", workCoordinate);
            intent.putExtra("coordinateComm", commonCoordinate);
            intent.putExtra("endAddr", endAddress);
            intent.putExtra("startAddr", startAddress);
            intent.putExtra("title", titleHas);
            intent.putExtra("REMARK", remark);
            // Both branches pass on City along with the address extras.
            intent.putExtra("City", city);
            startActivity(intent);
        } else {
            titleHas.setHas(false);
            Intent intent = new Intent();
            intent.putExtra("tvHomeAddr", homeAddress);
            intent.putExtra("tvWorkAddr", workAddress);
            intent.putExtra("tvCommonAddr", commonAddress);
            intent.putExtra("coordinateHome", homeCoordinate);
            intent.putExtra("coordinateWork", workCoordinate);
            intent.putExtra("coordinateComm", commonCoordinate);
            intent.putExtra("endAddr", endAddress);
            intent.putExtra("startAddr", startAddress);
            intent.putExtra("title", titleHas);
            intent.putExtra("REMARK", remark);
            intent.putExtra("City", city);
            setResult(291, intent);
        }
        MyApplication.getInstance().finishActivity(getActivity());
    }

    /**
     * Handles only request 150 with result 155; other results, or a missing or empty "type", leave
     * the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 150 && resultCode == 155) {
            if (data != null && data.getStringExtra("type") != null && !data.getStringExtra("type").equals("")) {

                String type = data.getStringExtra("type");
                data.getIntExtra("addrType", 0);
                EndAddressBean endAddressBean = new EndAddressBean();
                // "1", "2" and "3" update the home, work or common fields; any other type gives an
                // EndAddressBean with no name or coordinates.
                if (type.equals("1")) {

                    homeAddress = data.getStringExtra("addr");
                    homeCoordinate = data.getStringExtra("coordinateAddr");
                    // coordinateAddr is "lat_lng"; for example "31.2_121.4" gives lat 31.2 and lng
                    // 121.4.
                    String[] str_moization_dian = homeCoordinate.split("_");
                    endAddressBean.setName(homeAddress);
                    endAddressBean.setLat(Double.valueOf(str_moization_dian[0]));
                    endAddressBean.setLng(Double.valueOf(str_moization_dian[1]));
                } else if (type.equals("2")) {
                    workAddress = data.getStringExtra("addr");
                    workCoordinate = data.getStringExtra("coordinateAddr");
                    String[] str_moization_dian = workCoordinate.split("_");
                    endAddressBean.setName(workAddress);
                    endAddressBean.setLat(Double.valueOf(str_moization_dian[0]));
                    endAddressBean.setLng(Double.valueOf(str_moization_dian[1]));

                } else if (type.equals("3")) {
                    commonAddress = data.getStringExtra("addr");
                    commonCoordinate = data.getStringExtra("coordinateAddr");
                    String[] str_moization_dian = commonCoordinate.split("_");
                    endAddressBean.setName(commonAddress);
                    endAddressBean.setLat(Double.valueOf(str_moization_dian[0]));
                    endAddressBean.setLng(Double.valueOf(str_moization_dian[1]));

                }
                // Here the activity's own title bean is changed and sent, and REMARK is not among
                // the extras.
                if (mode == 0) {
                    // title comes from the extras, so that extra must be present for either
                    // branch.
                    title.setHas(true);
                    Intent intent = new Intent(HappinessSearchEndAddress.this, ReadyReleaseActivity.class);
                    intent.putExtra("tvHomeAddr", homeAddress);
                    intent.putExtra("tvWorkAddr", workAddress);
                    intent.putExtra("tvCommonAddr", commonAddress);
                    intent.putExtra("coordinateHome", homeCoordinate);
                    intent.putExtra("coordinateWork", workCoordinate);
                    intent.putExtra("coordinateComm", commonCoordinate);
                    intent.putExtra("endAddr", endAddressBean);
                    intent.putExtra("startAddr", startAddress);
                    intent.putExtra("title", title);
                    startActivity(intent);

                } else {
                    title.setHas(false);
                    Intent intent = new Intent();
                    intent.putExtra("tvHomeAddr", homeAddress);
                    intent.putExtra("tvWorkAddr", workAddress);
                    intent.putExtra("tvCommonAddr", commonAddress);
                    intent.putExtra("coordinateHome", homeCoordinate);
                    intent.putExtra("coordinateWork", workCoordinate);
                    intent.putExtra("coordinateComm", commonCoordinate);
                    intent.putExtra("endAddr", endAddressBean);
                    intent.putExtra("startAddr", startAddress);
                    intent.putExtra("title", title);
                    setResult(291, intent);
                }
                // Finishes in both modes, as the other selection paths do.
                MyApplication.getInstance().finishActivity(getActivity());
            }

        }


    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * Page end is recorded before the analytics pause and before super.onPause.
     */
    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Page start is recorded before super.onResume, matching the order in onPause.
     */
    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(getPackageName());
        MobclickAgent.onResume(this);
        super.onResume();
    }
}
