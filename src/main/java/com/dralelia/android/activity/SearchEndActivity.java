package com.dralelia.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.dralelia.android.R;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.control.callback.StringCallback;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.entity.AdviceBean;
import com.dralelia.model.audio.SpeechRecognizer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 地址搜索Activity
 */
public class SearchEndActivity extends GeocodeBaseActivity implements
        TextWatcher, StringCallback {
    private ClearEdit searchEdit;
    private RelativeLayout voiceLayout;
    ListView resultList;
    ImageView recordIcon;
    TextView recordHint;
    /**
     * 语音录入
     */
    SpeechRecognizer voiceHelper;
    String audioPath = "";
    ArrayList<AdviceBean> adviceList;
    private String city;
    /**
     * Overwritten in loadData from the "Type" extra. A missing extra makes it null, and equals
     * then throws.
     */
    private String type = "0";
    private AlertDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_address;
    }

    @Override
    protected void initExtras() {

    }

    /**
     * 初始化布局控件
     */
    @Override
    protected void loadData() {
        resultList = (ListView) findViewById(R.id.lv_addresss_list);
        ImageButton buttonBack = (ImageButton) findViewById(R.id.ib_back);
        Button buttonConfirm = (Button) findViewById(R.id.bt_addr_top_right);
        searchEdit = (ClearEdit) findViewById(R.id.et_search_address);
        voiceLayout = (RelativeLayout) findViewById(R.id.rl_voice);
        recordIcon = (ImageView) findViewById(R.id.iv_voice_record);
        recordHint = (TextView) findViewById(R.id.tv_voice_hint);

        buttonBack.setOnClickListener(clickHandler);
        buttonConfirm.setOnClickListener(clickHandler);

        Intent intent = getIntent();
        city = intent.getStringExtra("City");
        type = intent.getStringExtra("Type");
        if (type.equals("0")) {
            voiceLayout.setVisibility(View.VISIBLE);
            recordIcon.setOnTouchListener(voiceTouchListener);
        } else {
            voiceLayout.setVisibility(View.GONE);
        }
        searchEdit.addTextChangedListener(this);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
    }

    @Override
    protected void initListeners() {
        voiceHelper = new SpeechRecognizer(this);
        adviceList = new ArrayList();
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
     * Returns the chosen tip with code 121. It only does this when a city is known, the address is
     * non-empty and both coordinates are non-zero.
     */
    public void onAdviceSelected(AdviceBean data) {
        String address = data.getAddress();
        String district = data.getDistrict();
        String lat = data.getLatitude();
        String lng = data.getLongtitude();
        searchEdit.setText(address);
        if (city != null && !city.equals("")) {
            // parseDouble throws on a non-numeric lat or lng. A value of 0 in either coordinate is
            // treated as invalid and shows the toast.
            if (address != null && !address.toString().equals("") && lat != null
                    && lng != null && Double.parseDouble(lat) != 0
                    && Double.parseDouble(lng) != 0) {
                // Offline, nothing is returned and no message is shown.
                if (isNetworkConnected()) {
                    Intent intent = new Intent();
                    // With a district, the result becomes district and address joined by
                    // joinAddress, after each is passed through requestMidPhone.
                    if (district != null) {
                        String midAddress = requestMidPhone(address);
                        address = joinAddress(requestMidPhone(district), midAddress);
                    }
                    intent.putExtra("neirong", address);
                    intent.putExtra("latitude", "" + lat);
                    intent.putExtra("longitude", "" + lng);
                    intent.putExtra("timestamp", getTimestamp());
                    setResult(121, intent);
                    finishAndRemove();
                }
            } else {
                ToastUtils.show(this, getString(R.string.addrOrderError), Toast.LENGTH_LONG);
            }
        } else {
            ToastUtils.show(this, getString(R.string.loadLocationError), Toast.LENGTH_LONG);
        }
    }

    private long getTimestamp() {
        return System.currentTimeMillis();
    }

    @Override
    protected void onAddressResolved(String prefix, String address, String phone, double latitude, double longitude) {
        try {
            Intent intent = new Intent();
            // Strips the first match of prefix and of the default mid-phone text. replaceFirst
            // treats both as regular expressions, so special characters in them matter.
            intent.putExtra("neirong", address.replaceFirst(prefix, "").replaceFirst(getString(R.string.default_mid_phone), ""));
            intent.putExtra("latitude", "" + latitude);
            intent.putExtra("longitude", "" + longitude);
            setResult(121, intent);
            finishAndRemove();
        } catch (NullPointerException e) {
        }
    }

    @Override
    protected void onLocationResolved(String prefix, String address, String phone, double latitude, double longitude) {

    }

    /**
     * Callback from speech input. Only a non-empty path opens the confirm dialog.
     */
    @Override
    public void onResult(String content) {
        audioPath = content;
        if (audioPath != null && !audioPath.equals("")) {
            initGeocodeSearch();
        }
    }

    private View.OnTouchListener voiceTouchListener = new SearchEndActivity$1(this);

    private void initGeocodeSearch() {
        // The dialog is built once and reused on later recordings.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SearchEndActivity.this);
            builder.setTitle(getString(R.string.title_warn));
            builder.setMessage(getString(R.string.audio_content));
            builder.setNegativeButton(getString(R.string.audio_rerecord), new SearchEndActivity$2(this));
            builder.setPositiveButton(getString(R.string.audio_resolve), new SearchEndActivity$3(this));
            dialog = builder.create();
        }
        dialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (city == null) {
            showToast(getString(R.string.city_default_unknown));
            return;
        }
        // A request is made for each text change while online, and the results replace the list in
        // SearchEndActivity$4.
        if (isNetworkConnected()) {
            // 提示输入的内容都是根据输入关键字呈现，即根据关键字获取地区、提示词
            String newText = s.toString().trim();
            Inputtips inputTips = new Inputtips(getActivityContext(), new SearchEndActivity$4(this));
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
}
