/*
 * Shows a small chooser that starts either the camera or the image picker, then closes itself.
 * Both launches go through RegistNameActivity.currentActivity, so that activity receives the
 * result: request code 200 for a photo and 100 for a picked image. For a photo, the target file
 * path is kept in the static imagePath so the receiving side can open the file afterwards. Before
 * either launch, if free memory is below 350 MB, background processes of other apps are asked to
 * stop.
 */
package com.dralelia.android.activity;

import com.dralelia.android.R;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * 点击更新照片时弹出照片来源窗口
 * 
 * @see Activity
 */
public class SelectPicPopupWindow extends Activity implements View.OnClickListener {

    private Button cameraButton;
    private Button albumButton;
    private Button cancelButton;
    /**
     * Set just before the camera starts and overwritten by each new photo; until then it stays
     * empty.
     */
    public static String imagePath = "";// 图片存放的路径

    /**
     * 返回手机可用内存
     * 
     * @param mContext
     */
    private long getAvailableMemory(Context mContext) {
        // 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // availMem is in bytes. Dividing by 1024*1024 gives whole megabytes, truncated; for
        // example, 524,288,000 bytes gives 500.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        Log.d("TAG", "可用内存---->>>" + mi.availMem / (1024 * 1024));
        long availMemory = mi.availMem / (1024 * 1024);
        return availMemory;

    }

    /**
     * 杀掉正在运行的进程
     */

    private void killBackgroundApps() {
        long availableMemory = getAvailableMemory(this);
        // The 350 threshold is in megabytes; at or above it, nothing is stopped.
        if (availableMemory < 350) {
            ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> mRunningProcessList = mActivityManager.getRunningAppProcesses();
            if (mRunningProcessList != null) {
                for (int i = 0, count = 0; i < mRunningProcessList.size(); i++) {
                    ActivityManager.RunningAppProcessInfo appProcess = mRunningProcessList.get(i);
                    // A larger importance number means a less important process. Only processes
                    // less important than visible have their packages passed to
                    // killBackgroundProcesses.
                    if (appProcess.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        String[] pkgList = appProcess.pkgList;
                        for (int j = 0; j < pkgList.length; j++) {
                            mActivityManager.killBackgroundProcesses(pkgList[j]);
                            count++;
                        }
                    }
                }
            }
        }
    }

    /**
     * 点击不同button 调用不同的方法
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // REORDER_TO_FRONT brings an existing instance of the target activity forward instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        switch (v.getId()) {
        case R.id.pickphotopopwin_takephoto_btn:
            try {
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "RideSampleApp");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The file name is the current time in milliseconds plus .png, so each photo gets
                // a new file in the RideSampleApp folder.
                File file = new File(dir, System.currentTimeMillis() + ".png");
                imagePath = file.getPath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= 24
                        ? FileProvider.getUriForFile(this, "com.draratra.happinesscar.fileprovider", file) : Uri.fromFile(file));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                killBackgroundApps();
                RegistNameActivity.currentActivity.startActivityForResult(intent, 200);

            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case R.id.pickphotopopwin_photoslib_btn:
            if (Build.VERSION.SDK_INT >= 19) {
                intent.setAction(Intent.ACTION_PICK);
            } else {
                intent.setAction(Intent.ACTION_PICK);
            }
            intent.setType("image/*");
            killBackgroundApps();
            RegistNameActivity.currentActivity.startActivityForResult(intent, 100);

            break;
        default:
            break;
        }
        // Every button, including cancel, ends by closing this chooser.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickphoto_popw);
        cameraButton = (Button) findViewById(R.id.pickphotopopwin_takephoto_btn);
        albumButton = (Button) findViewById(R.id.pickphotopopwin_photoslib_btn);
        cancelButton = (Button) findViewById(R.id.pickphotopopwin_cancel_btn);
        // 取消按钮
        cancelButton.setOnClickListener(this);
        // 相册选择图片
        albumButton.setOnClickListener(this);
        // 拍照
        cameraButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The package name is used as the analytics page name, paired with onPageStart in
        // onResume.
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
     * 设置无操作时退出
     * 
     * @see Activity#onTouchEvent(MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity itself, outside the buttons, closes it. Returning true
        // consumes the event.
        finish();
        return true;
    }
}
