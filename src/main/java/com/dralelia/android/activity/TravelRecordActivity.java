/*
 * Shows a titled list screen for trip records; its back button closes it. onCreate removes the
 * window title and sets the layout. It then sets the title text and back listener and fills the
 * list with three empty strings through EvaluationEntryAdapter.
 */
package com.dralelia.android.activity;

import com.dralelia.android.R;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.android.adapter.EvaluationEntryAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TravelRecordActivity extends Activity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleView;

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.iv_left_btn);
        titleView = (TextView) findViewById(R.id.tv_title_name);
        titleView.setText("行程记录");
        backButton.setOnClickListener(this);
    }

    private void initList() {
        ListView listView = (ListView) findViewById(R.id.selection_list);

        // The three entries are added after the adapter is created and before it is attached to
        // the list.
        List<String> dataList = new ArrayList<String>();
        EvaluationEntryAdapter adapter = new EvaluationEntryAdapter(this, dataList);

        dataList.add("");
        dataList.add("");
        dataList.add("");

        listView.setAdapter(adapter);
    }

    // listener
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_left_btn:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_travel_record);

        initViews();
        initList();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics page tracking uses the package name as the page name, paired across onResume
        // and onPause.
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
