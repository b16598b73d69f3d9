/*
 * Runs the launch screen: a countdown that opens the main screen, with an optional promotional
 * image taken from the "launch_page" preferences. The image is shown only if its stored end time
 * is still in the future and its audience setting matches the login state; it can also change the
 * countdown length and carry a link. countdownTask and the skip tap both call goToMain, and the
 * skipped flag with callback removal keeps the main screen from opening twice. A launch that only
 * brings an existing task to the front finishes right away.
 */
package com.dralelia.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.fragment.MainHappinessActivity;
import com.dralelia.android.http.ImageCache;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 启动页
 */
public class LanchurActivity extends BaseActivity {

    /**
     * Seconds shown on the countdown label; stored preferences may override the default of 5
     * before the first tick.
     */
    int countdown = 5;
    TextView countdownText;

    Handler handler3 = new Handler();
    private Handler delayHandler = new Handler();


    /**
     * Opens the main screen with floatTag set to true and isUpdate set to false, then closes this
     * screen through finishAndRemove.
     */
    final void goToMain() {
        Intent intent = new Intent();
        intent.setClass(LanchurActivity.this, MainHappinessActivity.class);
        intent.putExtra("floatTag", true);
        intent.putExtra("isUpdate", false);
        startActivity(intent);
        finishAndRemove();
    }

    // 防止点击了跳转却再次收到倒计时的回调而产生二个主界面
    boolean skipped = false;

    /**
     * Shows the current value and schedules the next tick one second later. With countdown 5, it
     * shows 5, 4, 3, 2 and 1, then opens the main screen at the "1" tick, about four seconds after
     * the first.
     */
    Runnable countdownTask = new Runnable() {
        public void run() {
            countdownText.setText(getString(R.string.launcher_countdown_text, String.valueOf(countdown)));
            if (countdown > 1) {
                countdown--;
                handler3.postDelayed(countdownTask, 1000L);
            } else {
                if (!skipped) {
                    goToMain();
                }
            }
        }
    };

    /**
     * 播放开机铃声，暂时不支持
     */
    private void playLaunchSound() {
    }

    private void requestLocationPermission() {
        // 获取权限
        int permissionCheck = ContextCompat.checkSelfPermission(getActivityContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    123);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lanchur;
    }

    @Override
    protected void initViews() {
        useStatusBarTint = false;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.launcher_bill:
                // The tag holds the stored link; a WebActivity is opened only when the tag is
                // non-empty and starts with "http".
                String url = view.getTag() == null ? null : view.getTag().toString();
                if (url != null && !url.equals("") && url.startsWith("http")) {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("webUrl", url);
                    startActivity(intent);
                }
                break;
            case R.id.launcher_countdown_text:
                // Sets skipped and removes the pending tick before navigating, so the countdown
                // cannot open a second main screen.
                skipped = true;
                handler3.removeCallbacks(countdownTask);
                goToMain();
                break;
        }
    }

    @Override
    protected void initListeners() {

    }


    @Override
    protected void loadData() {
        requestLocationPermission();

        ImageView lanchurImage = (ImageView) findViewById(R.id.launcher_bill);
        countdownText = (TextView) findViewById(R.id.launcher_countdown_text);

        SharedPreferences sharedPreferences = getSharedPreferences("launch_page", MODE_PRIVATE);
        String diaplay = sharedPreferences.getString("diaplay", null);
        String time = sharedPreferences.getString("time", null);
        String imgurl = sharedPreferences.getString("imgurl", null);
        String httpurl = sharedPreferences.getString("httpurl", null);
        String is_registered = sharedPreferences.getString("is_registered", null);
        String end_time = sharedPreferences.getString("end_time", null);

        ImageCache bitmapCache = new ImageCache();
        // The sound setting is treated as on unless it has been stored as false.
        if (sharedPreferences.getBoolean("playLaunchSound", true)) {
            playLaunchSound();
        }

        // Each break skips the rest of the image setup but still starts the countdown below. Any
        // parse failure, for example an end_time not in yyyy-MM-dd HH:mm:ss form or a non-numeric
        // time, is swallowed the same way, which can leave the image partly set up.
        checkUpdate:
        {
            if (TextUtils.isEmpty(end_time)) {
                break checkUpdate;
            }
            String timeFormat = "yyyy-MM-dd HH:mm:ss";

            try {
                SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
                Date endDate = sdf.parse(end_time);
                Date nowDate = new Date(System.currentTimeMillis());
                // An end time equal to or before now hides the promotion.
                if (endDate.getTime() <= nowDate.getTime()) {
                    break checkUpdate;
                }
                // With a null setting every user sees the image. Any value other than "0", "1" or
                // "2" hides it.
                if (is_registered != null) {
                    // 0全部显示,1显示登录用户,2显示未登录
                    if (!(is_registered.equals("0")
                            || (is_registered.equals("1") && MyApplication.getInstance().isLoggedIn())
                            || (is_registered.equals("2") && !MyApplication.getInstance().isLoggedIn()))) {
                        break checkUpdate;
                    }
                }


                // The image view is enlarged to fill the screen and center-cropped only when a
                // cached bitmap is found for the stored URL.
                Bitmap bitmap = imgurl != null ? bitmapCache.getCachedBitmap(imgurl) : null;
                if (bitmap != null) {
                    lanchurImage.setImageBitmap(bitmap);
                    lanchurImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    lanchurImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                // onViewClick reads this tag as the link to open when the image is tapped.
                lanchurImage.setTag(httpurl == null ? null : httpurl);

                // 设置跳转的时间
                if (time != null && !time.equals("0")) {
                    // A stored time of "0" or none keeps the default of 5 seconds; "3", for
                    // example, gives the ticks 3, 2 and 1.
                    countdown = Integer.parseInt(time);
                }
                lanchurImage.setVisibility(View.VISIBLE);
                lanchurImage.setOnClickListener(clickHandler);
            } catch (Exception e) {
            }
        }
        handler3.post(countdownTask);
    }

    @Override
    protected void initExtras() {
        countdownText.setOnClickListener(clickHandler);
    }


    @Override
    protected boolean shouldInit() {
        Intent intent = getIntent();
        String info = "flags:" + intent.getFlags() + "intent:" + Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
        Log.e("----lancher", info);

        // A launch that only brings an existing task to the front finishes immediately and reports
        // false instead of building another launch screen.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.e("----lancher", info);
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Removes the pending tick so a destroyed launch screen cannot still open the main screen.
        handler3.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
