/*
 * Lets the user choose a destination by typed keyword or, when the "Type" extra is "0", by a
 * held-down voice recording. While the city is known and the device is online, each text change
 * asks the AMap Inputtips service for suggestions, and AdviceTipsListener replaces adviceList and
 * the list's adapter with them. onAdviceSelected checks a chosen suggestion and finishes with
 * result 121, carrying the address, coordinates and a timestamp. onAddressResolved finishes with
 * the same code after the base class geocodes an address. A finished recording reaches onResult,
 * which opens a confirm dialog whose positive button returns the audio path, also as result 121.
 */
package com.dralelia.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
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
import com.amap.api.services.help.Tip;
import com.dralelia.android.R;
import com.dralelia.android.adapter.AdviceAdapter;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.control.callback.StringCallback;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.entity.AdviceBean;
import com.dralelia.model.audio.SpeechRecognizer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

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
    /**
     * Holds the last content given to onResult. The confirm button reads it at click time, so it
     * sends the most recent recording.
     */
    String audioPath = "";
    /**
     * Created in initListeners, then cleared and refilled on each successful tips response.
     */
    ArrayList<AdviceBean> adviceList;
    private String city;
    /**
     * Overwritten in loadData from the "Type" extra. A missing extra makes it null, and equals
     * then throws.
     */
    private String type = "0";
    /**
     * Built on the first recording and reused after that. Its listeners read audioPath only when
     * clicked, so reusing it never sends an old path.
     */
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
        // Only "0" shows the voice layout and attaches the touch listener. For any other type the
        // record icon never gets a listener.
        if (type.equals("0")) {
            voiceLayout.setVisibility(View.VISIBLE);
            recordIcon.setOnTouchListener(voiceTouchListener);
        } else {
            voiceLayout.setVisibility(View.GONE);
        }
        // The watcher is attached last, so later text set by onAdviceSelected also triggers a tips
        // request.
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
                // Only the back button is handled here. The confirm button shares clickHandler but
                // matches no case in this switch.
                finishAndRemove();
                break;
        }
    }

    /**
     * Writes the chosen address into the search box first, which fires onTextChanged and a new
     * tips request. It then checks the city, the address and both coordinates. A latitude or
     * longitude that is absent or parses to 0 shows the address-order toast. When offline, nothing
     * is returned and no toast is shown.
     */
    public void onAdviceSelected(AdviceBean data) {
        String address = data.getAddress();
        String district = data.getDistrict();
        String lat = data.getLatitude();
        String lng = data.getLongtitude();
        searchEdit.setText(address);
        if (city != null && !city.equals("")) {
            if (address != null && !address.toString().equals("") && lat != null
                    && lng != null && Double.parseDouble(lat) != 0
                    && Double.parseDouble(lng) != 0) {
                if (isNetworkConnected()) {
                    Intent intent = new Intent();
                    // With a district, the returned address is joinAddress of the district and the
                    // address, each passed through requestMidPhone. A null district keeps the
                    // plain address.
                    if (district != null) {
                        String midAddress = requestMidPhone(address);
                        address = joinAddress(requestMidPhone(district), midAddress);
                    }
                    intent.putExtra("neirong", address);
                    intent.putExtra("latitude", "" + lat);
                    intent.putExtra("longitude", "" + lng);
                    intent.putExtra("timestamp", getTimestamp());
                    // This uses the same result code 121 as the voice path, so the caller tells
                    // the two apart by their extras: "neirong" with coordinates, versus
                    // "audioPath".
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
        // Removes the first match of prefix, then the first match of the default_mid_phone string;
        // replaceFirst treats both as regular expressions. A NullPointerException here is caught,
        // so no result is set and the screen stays open. Unlike onAdviceSelected, no timestamp is
        // added.
        try {
            Intent intent = new Intent();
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

    @Override
    public void onResult(String content) {
        audioPath = content;
        // audioPath is overwritten even when content is null or empty, but in that case the dialog
        // stays closed.
        if (audioPath != null && !audioPath.equals("")) {
            initGeocodeSearch();
        }
    }

    private View.OnTouchListener voiceTouchListener = new VoiceTouchListener(this);

    private void initGeocodeSearch() {
        // The builder runs only once; later recordings show the same dialog again.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SearchEndActivity.this);
            builder.setTitle(getString(R.string.title_warn));
            builder.setMessage(getString(R.string.audio_content));
            builder.setNegativeButton(getString(R.string.audio_rerecord), new RerecordClickListener(this));
            builder.setPositiveButton(getString(R.string.audio_resolve), new ConfirmAudioClickListener(this));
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
        // Without a city no request is sent, and a toast appears on every keystroke instead.
        if (city == null) {
            showToast(getString(R.string.city_default_unknown));
            return;
        }
        // A request is made for each text change while online, and the results replace the list in
        // AdviceTipsListener.
        if (isNetworkConnected()) {
            // 提示输入的内容都是根据输入关键字呈现，即根据关键字获取地区、提示词
            String newText = s.toString().trim();
            // A new Inputtips and listener are made per change. Each successful response replaces
            // the list, so the last one to arrive decides what is shown.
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

    /**
     * Action 0 (ACTION_DOWN) swaps the hint and icon and starts recording. Action 1 (ACTION_UP)
     * restores them and releases the recognizer. Returning true for every event keeps the gesture
     * on this view so the up event arrives. Other actions change nothing.
     */
    static class VoiceTouchListener implements View.OnTouchListener {
        final SearchEndActivity activity;

        VoiceTouchListener(SearchEndActivity searchEndActivity) {
            activity = searchEndActivity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case 0:
                    activity.recordHint.setText("松开结束录音");
                    activity.recordHint.setTextColor(activity.getResources().getColor(2131558408));
                    activity.recordIcon.setImageDrawable(activity.getResources().getDrawable(2130838033));
                    activity.voiceHelper.startRecording();
                    break;
                case 1:
                    activity.recordHint.setText("按住语音打车");
                    activity.recordHint.setTextColor(activity.getResources().getColor(2131558407));
                    activity.recordIcon.setImageDrawable(activity.getResources().getDrawable(2130838032));
                    if (activity.voiceHelper != null) {
                        activity.voiceHelper.release();
                        break;
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Re-record: closes the dialog and keeps the screen, so the user can hold the voice button again.
     */
    static class RerecordClickListener implements DialogInterface.OnClickListener {
        final SearchEndActivity activity;

        RerecordClickListener(SearchEndActivity searchEndActivity) {
            activity = searchEndActivity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Sends only the audio path back, with result 121, and closes with finish() rather than
     * finishAndRemove.
     */
    static class ConfirmAudioClickListener implements DialogInterface.OnClickListener {
        final SearchEndActivity activity;

        ConfirmAudioClickListener(SearchEndActivity searchEndActivity) {
            activity = searchEndActivity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent();
            dialog.dismiss();
            intent.putExtra("audioPath", activity.audioPath);
            activity.setResult(121, intent);
            activity.finish();
        }
    }

    static class AdviceTipsListener implements Inputtips.InputtipsListener {
        final SearchEndActivity activity;

        AdviceTipsListener(SearchEndActivity searchEndActivity) {
            activity = searchEndActivity;
        }

        @Override
        public void onGetInputtips(List<Tip> tipList, int rCode) {
            // Only rCode 1000 (the search SDK's success) updates the list. Other codes keep the previous suggestions.
            if (rCode == 1000) {
                activity.adviceList.clear();

                // Tips without a name are dropped. The rest become AdviceBean entries with the
                // fixed second argument "40", where SearchStartActivity uses "50".
                for (Tip tip : tipList) {
                    if (tip.getName() != null) {
                        AdviceBean advice = new AdviceBean(tip.getName(), "40");
                        // An empty district is stored as null, which makes onAdviceSelected return
                        // the address without joining a district.
                        if (TextUtils.isEmpty(tip.getDistrict().toString())) {
                            advice.setDistrict(null);
                        } else {
                            advice.setDistrict(tip.getDistrict().toString());
                        }

                        activity.adviceList.add(advice);
                    }
                }

                // A new adapter is set on each response rather than the old one being updated.
                AdviceAdapter adapter = new AdviceAdapter(activity.getActivityContext(), activity.adviceList);
                activity.resultList.setAdapter(adapter);
            }

        }
    }
}
