/*
 * Shows an app update prompt with the version, change notes and a forced-update flag taken from
 * the launching intent. The update button checks the network and storage permission, then starts
 * UpdateService with the download path. A broadcast receiver listens for the
 * "com.dralelia.android.Update" action and drives the button state and a progress dialog through
 * the isStartDownload stages 1, 2 and 3. The action button exits the whole app or opens
 * MainActivity, depending on the label that loadData gave it. initListeners reads the extras that
 * loadData displays, and initExtras attaches listeners to views that loadData looks up, so they
 * depend on that order.
 */
package com.dralelia.android.activity.update;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelia.android.R;
import com.dralelia.android.activity.BaseActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.fragment.MainActivity;
import com.dralelia.control.dialog.LoadingManager;
import com.dralelia.control.download.DownloadConfig;
import com.dralelia.control.download.UpdateService;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.control.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * APP更新页面
 */
public class UpdateAppActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionView;// 版本号
    private TextView contentView;
    private TextView actionButton; //退出应用
    TextView downloadButton;// 立即更新
    private ImageButton closeButton;
    private TextView forceTipView;
    private TextView titleView;

    private String downloadPath;
    private ProgressDialog progressDialog4;
    private String versionName, updateContent;
    /**
     * Set from the "isForcedUpdate" extra, which defaults to false. It decides the action button's
     * label and whether the forced tip is shown.
     */
    private boolean isForcedUpdate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_app;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.update:

                // No network means the tap does nothing more. Without write-storage permission,
                // this branch only asks for it with request code 123 and starts no download.
                if (LoadingManager.getInstance(getActivityContext()).ensureNetwork()) {
                    if (ContextCompat.checkSelfPermission(getActivityContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                    } else {

                        // A null or empty "downPath" extra shows a long toast instead of starting
                        // the service.
                        if (downloadPath != null && !downloadPath.equals("")) {
                            Intent updateIntent = new Intent(this, UpdateService.class);
                            // The title id is sent as the text "car" followed by
                            // DownloadConfig.titleId.
                            updateIntent.putExtra("titleId", String.valueOf("car" + DownloadConfig.titleId));
                            updateIntent.putExtra("downloadPath", downloadPath);
                            startService(updateIntent);
                        } else {
                            ToastUtils.show(getActivityContext(), "下载地址出错，请点击返回键，进入应用，或者关闭软件重启应用!", Toast.LENGTH_LONG);
                        }
                    }
                }

                break;
            case R.id.action_button:// 退出应用

                if (actionButton == null && actionButton.getText() == null) {
                    MyApplication.getInstance().finishAll();
                } else if (actionButton.getText().toString().trim().equals(getString(R.string.txt_jump))) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("floatTag", true);
                    startActivity(intent);
                    finishAndRemove();
                } else {
                    MyApplication.getInstance().finishAll();
                }
                break;

        }
    }

    @Override
    protected void initViews() {

        // The receiver is registered here and unregistered in onDestroy.
        registerDownloadReceiver();
    }

    @Override
    protected void initListeners() {

        Intent intent = getIntent();
        isForcedUpdate = intent.getBooleanExtra("isForcedUpdate", false);
        downloadPath = getIntent().getStringExtra("downPath");// 下载地址
        updateContent = getIntent().getStringExtra("updateContent");
        versionName = getIntent().getStringExtra("versionName");
        // This uses the same request code, 123, as the permission request made from the update
        // button.
        requestPermissionsFor(123);
    }

    @Override
    protected void loadData() {

        closeButton = (ImageButton) findViewById(R.id.ibtn_menu);// 关闭弹出页面
        titleView = (TextView) findViewById(R.id.tv_titlebar_title);// 标题
        titleView.setText(getString(R.string.update_title));
        forceTipView = (TextView) findViewById(R.id.update_action_countdown);// 强制更新提示文案
        versionView = (TextView) findViewById(R.id.version);// 版本号
        actionButton = (TextView) findViewById(R.id.action_button);// 退出应用
        downloadButton = (TextView) findViewById(R.id.update);// 下载
        contentView = (TextView) findViewById(R.id.update_content);// 更新内容

        // The close button starts hidden.
        closeButton.setVisibility(View.GONE);

        // A missing "versionName" extra shows as the text "null" after the prefix, through string
        // concatenation.
        versionView.setText("幸福专车V" + versionName);
        // A null or empty change description hides the content view entirely.
        if (updateContent != null && !updateContent.equals("")) {
            contentView.setText(updateContent);
        } else {
            contentView.setVisibility(View.GONE);
        }
        if (isForcedUpdate) {
            forceTipView.setVisibility(View.VISIBLE);
            actionButton.setText(getString(R.string.txt_exit_app));
        } else {
            forceTipView.setVisibility(View.GONE);
            actionButton.setText(getString(R.string.txt_jump));
        }
    }

    @Override
    protected void initExtras() {
        // The action and download buttons use the inherited clickHandler, while the close button
        // uses this activity's own onClick.
        actionButton.setOnClickListener(clickHandler);
        closeButton.setOnClickListener(this);
        downloadButton.setOnClickListener(clickHandler);

    }

    /**
     * 广播接收者
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 得到广播中得到的数据，并显示出来
            if (intent != null) {
                // Stage 1 locks the button and opens a fresh dialog at 0. Stage 2 updates the
                // progress. Stage 3 unlocks the button, sets the final progress and dismisses the
                // dialog. Missing extras read as 0, which matches no stage and is ignored.
                int isStartDownload = intent.getIntExtra("isStartDownload", 0);
                int progress = intent.getIntExtra("progress", 0);
                if (isStartDownload == 1) {
                    downloadButton.setClickable(false);
                    downloadButton.setText("正在更新");
                    downloadButton.setBackgroundResource(R.drawable.rounded_blue_left);
                    // setBackgroundResource can replace the view's padding with the drawable's
                    // own, so the 20dp by 10dp padding is applied again after each background
                    // change.
                    downloadButton.setPadding(DensityUtil.dpToPx(getActivityContext(), 20), DensityUtil.dpToPx(getActivityContext(), 10),
                            DensityUtil.dpToPx(getActivityContext(), 20), DensityUtil.dpToPx(getActivityContext(), 10));
                    updateProgress(true, 0);
                } else if (isStartDownload == 2) {
                    updateProgress(false, progress);
                } else if (isStartDownload == 3) {
                    downloadButton.setClickable(true);
                    downloadButton.setText("立即更新");
                    downloadButton.setBackgroundResource(R.drawable.rounded_update_left);
                    downloadButton.setPadding(DensityUtil.dpToPx(getActivityContext(), 20), DensityUtil.dpToPx(getActivityContext(), 10),
                            DensityUtil.dpToPx(getActivityContext(), 20), DensityUtil.dpToPx(getActivityContext(), 10));
                    intent.getStringExtra("path");
                    updateProgress(false, progress);
                    dismissProgress();
                }
            }
        }
    };

    private void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter("com.dralelia.android.Update");
        registerReceiver(receiver, filter);
    }

    /**
     * A start signal, or the first call with no dialog yet, creates a new horizontal dialog from 0
     * to 100 and dismisses any dialog already showing. For example, a stage-2 broadcast with
     * progress 40 before any stage 1 creates the dialog at 0, and the 40 is not applied.
     */
    private synchronized void updateProgress(boolean firstDown, int progress) {


        if (firstDown || progressDialog4 == null) {
            if (progressDialog4 != null && progressDialog4.isShowing()) {
                progressDialog4.dismiss();
            }
            progressDialog4 = new ProgressDialog(this);
            progressDialog4.setTitle("正在下载...");
            progressDialog4.setMax(100);
            progressDialog4.setIndeterminate(false);
            progressDialog4.setCancelable(false);
            progressDialog4.setProgress(0);
            progressDialog4.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog4.show();
        } else if (progressDialog4 != null) {
            progressDialog4.setProgress(progress);
        }
    }

    /**
     * The dialog reference is kept after dismissal, and the next start signal replaces it.
     */
    final void dismissProgress() {
        if (progressDialog4 != null) {
            progressDialog4.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_menu:// 关闭
                finishAndRemove();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // 销毁广播
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. Catching it lets onDestroy still reach super.onDestroy.
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                if (isForcedUpdate) {// 强制更新
                }
                break;
        }
        // false is returned for every key, and the superclass is never called.
        return false;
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
}
