/*
 * Runs an emergency-help screen that repeatedly reports the rider's situation to the server, texts
 * a trip-share link to emergency contacts, and records and uploads microphone audio. Once the
 * views are found in loadData, pollTask posts sendEmergency right away and then every 8 seconds on
 * the main looper until onDestroy removes it. On the first onResume, checkContactsAndShare either
 * sends the user to add contacts or fetches a share URL and texts it to every contact; helpShared
 * is saved in instance state so a recreated screen does not text again. The voice button toggles
 * one shared MediaRecorder between recording to recordFile and stopping and uploading that file.
 */
package com.dralelia.android.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util.StatusBarUtil;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.entity.EmergencyContact;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpingActivity extends BaseActivity implements View.OnClickListener {

    private TextView statusText;

    private ImageView backButton;

    // 语音上传按钮
    Button voiceButton;

    // 关闭按钮
    private ImageView closeButton;

    // 声音文件路径
    private File helpDir;

    // 外部存储目录
    private File externalDir;

    /**
     * One recorder is created per activity and reused for every recording through reset();
     * onDestroy releases it and sets the field to null.
     */
    MediaRecorder recorder = new MediaRecorder();

    /**
     * Path of the most recent recording, set just before recording starts and read by uploadVoice;
     * it stays null until the first start.
     */
    private String recordFile = null;

    /**
     * True while the microphone is meant to be recording; onClick flips it before starting or
     * stopping, so it is also what selects the branch there.
     */
    private boolean recording;

    /**
     * Set to true before the first share attempt, so the contacts are texted at most once per
     * screen, including after the activity is recreated.
     */
    private boolean helpShared;

    /**
     * Gives 14-digit second-resolution names, so two recordings started within the same second get
     * the same file path.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    private String latLon;
    private String personId;
    private String orderId;

    /**
     * The status text's selected state follows the recording flag, so the layout can style the two
     * states differently.
     */
    private void updateVoiceUi(boolean recording) {
        statusText.setSelected(recording);
        if (recording) {
            statusText.setText("录音已开启，可点击关闭麦克风上传录音");
            voiceButton.setText("关闭麦克风上传录音");
            voiceButton.setTextColor(0xff999999);
        } else {
            statusText.setText("录音未开启，可点击开启麦克风录音");
            voiceButton.setText("开启麦克风录音");
        }
    }

    /**
     * 创建文件夹
     */
    private void createHelpDir() {
        // helpDir is assigned only here and only when external storage is mounted; newRecordPath
        // builds its path from it. mkdir creates only the last folder, under the external storage
        // root.
        String sdState = Environment.getExternalStorageState();
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
            externalDir = Environment.getExternalStorageDirectory();
            helpDir = new File(externalDir, "rideappemhelp");
            if (!helpDir.exists() || !helpDir.isDirectory()) {
                Log.d("tedu", "创建文件夹");
                if (!helpDir.mkdir()) {
                    Toast.makeText(this, "创建文件夹失败,请开启相关权限", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    private String newRecordPath() {
        // Result has the form <helpDir>/<yyyyMMddHHmmss>.3gp, i.e. fourteen digits followed by the
        // 3GPP extension that matches the recorder's output format.
        return helpDir.getAbsolutePath() + "/" + timeFormat.format(System.currentTimeMillis()) + ".3gp";
    }

    /**
     * 发起求助
     */
    final void sendEmergency() {
        // Reloads the contact list on every poll and replaces the shared field, so
        // checkContactsAndShare's callback sees whichever list was loaded last. The first
        // contact's number is sent, or an empty string when there are none.
        emergencyContacts = (List<EmergencyContact>) this.loadContactList();
        if (emergencyContacts == null) {
            emergencyContacts = new ArrayList<EmergencyContact>();
        }
        String phone = "";

        if (emergencyContacts.size() > 0) {
            phone = emergencyContacts.get(0).getPhoneNum();
        }

        double latitude = MyApplication.getInstance().latitude;
        double longitude = MyApplication.getInstance().longitude;
        String latLon;
        // Coordinates are sent only when both are strictly positive; for example, a latitude of
        // 0.0 or any negative longitude sends an empty lat_lon.
        if (!(latitude <= 0) && !(longitude <= 0)) {
            latLon = latitude + "," + longitude;
        } else {
            latLon = "";
        }

        String token = getToken();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("p_id", personId);
        // The token goes out encrypted, and only when it is non-null and non-empty; otherwise the
        // parameter is left out.
        if (token != null && !token.equals("")) {
            ajaxParams.put("token", SecretTextCipher.getInstance().encrypt(token));
        }
        ajaxParams.put("or_id", orderId);
        ajaxParams.put("lat_lon", latLon);
        ajaxParams.put("connect_phone", phone);
        postRequest("https://api.ride-service.example/xxx/index.php/sectionpa_v_1/index/emergency_help", ajaxParams, new AjaxCallBack() {
            void onEmergencyResult(String strResult) {
                try {
                    // Response parse errors are caught and ignored, so one bad reply does not stop
                    // the polling.
                    if (!TextUtils.isEmpty(strResult)) {
                        JSONObject jsonObject = new JSONObject(strResult);
                        int result = jsonObject.getInt("ret");
                        if (result == 200) {
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onSuccess(Object t) {
                onEmergencyResult((String) t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

        });
    }

    /**
     * 紧急联系人短信分享行程
     */
    private void checkContactsAndShare() {
        // An empty or null list leads the user to the contact-setup screen and closes this one;
        // only a non-empty list goes on to the share request.
        emergencyContacts = (List<EmergencyContact>) this.loadContactList();
        if (emergencyContacts == null) {
            emergencyContacts = new ArrayList<EmergencyContact>();
        }

        // 如果没有紧急联系人，那么就开启设置添加紧急联系人的界面
        if (emergencyContacts.isEmpty()) {
            Toast.makeText(this, "您未添加紧急联系人，请先添加紧急联系人", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, EmergencyContactActivity.class));
            finish();
        } else {
            // The receiver shows a success toast only when a SENT_SMS_ACTION broadcast arrives
            // with RESULT_OK; other result codes are ignored.
            PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent("SENT_SMS_ACTION"), 0);
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            Toast.makeText(HelpingActivity.this, "短信发送成功", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            };
            registerReceiver(receiver, new IntentFilter("SENT_SMS_ACTION"));

            AjaxParams ajaxParams = new AjaxParams();
            ajaxParams.put("or_id", orderId);
            // Asks the server for a share link for this order; the SMS is composed only after this
            // response arrives.
            postRequest("https://api.ride-service.example/xxx/index.php/General/index/shares", ajaxParams, new AjaxCallBack() {
                @Override
                public void onSuccess(Object t) {
                    sendSmsToContacts((String) t);
                }

                private void sendSmsToContacts(String strResult) {
                    super.onSuccess(strResult);
                    try {
                        // Texts are sent only when SEND_SMS is already granted; nothing here asks
                        // for it. divideMessage splits the prefix plus URL into SMS-sized parts,
                        // and the same parts go to every contact's number.
                        int permissionCheck = ContextCompat.checkSelfPermission(HelpingActivity.this, Manifest.permission.SEND_SMS);
                        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                            JSONObject jsonObject = new JSONObject(strResult);
                            String myShareUrl = jsonObject.getString("url");
                            String msg = "我需要紧急求助" + myShareUrl;
                            SmsManager smsManager = SmsManager.getDefault();
                            ArrayList<String> divideMessages = smsManager.divideMessage(msg);
                            for (EmergencyContact contact : emergencyContacts) {
                                smsManager.sendMultipartTextMessage(contact.getPhoneNum(), null, divideMessages, null, null);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * 紧急联系人列表
     */
    List<EmergencyContact> emergencyContacts;

    // 轮询定时器
    Handler handler2 = new Handler(Looper.getMainLooper());

    private final int stateFlag = 1;

    /**
     * First posted by loadData, so the first request goes out immediately and the next ones follow
     * at about 8, 16, 24 seconds, until onDestroy removes the task.
     */
    Runnable pollTask = new Runnable() {
        public void run() {
            sendEmergency();
            // 这里执行轮询操作
            handler2.postDelayed(pollTask, 8000L);
        }
    };

    /**
     * 紧急求助，通过短信发送，短信内容是分享行程的连接
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_helping;
    }


    @Override
    protected void initViews() {

    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

    }

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        // Restores the shared flag so a screen recreated after a configuration change does not
        // text the contacts again.
        helpShared = savedInstanceState != null && savedInstanceState.getBoolean("help_shared");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("help_shared", helpShared);
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void initListeners() {
        // Reads the ids that sendEmergency and uploadVoice send with each request, then prepares
        // the recording folder.
        Intent intent = this.getIntent();
        personId = intent.getStringExtra("p_id");
        orderId = intent.getStringExtra("or_id");
        latLon = intent.getStringExtra("lat_lon");
        createHelpDir();
    }

    @Override
    protected void loadData() {
        // The views must be assigned here before the click listeners are attached to them in
        // initExtras.
        statusText = (TextView) findViewById(R.id.helping_status);
        backButton = (ImageView) findViewById(R.id.iv_back_arrow);
        voiceButton = (Button) findViewById(R.id.voice_open);
        closeButton = (ImageView) findViewById(R.id.close_fangda);

        // 开启轮询任务
        handler2.post(pollTask);
    }


    @Override
    protected void initExtras() {
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
    }


    /**
     * Uses the current coordinates at upload time under the same both-positive rule as
     * sendEmergency. If recordFile is still null, new File throws and the outer catch shows the
     * re-record toast; the same happens for any other exception while the request is built.
     */
    public void uploadVoice() {
        try {
            double latitude = MyApplication.getInstance().latitude;
            double longitude = MyApplication.getInstance().longitude;
            String latLon;
            if (!(latitude <= 0) && !(longitude <= 0)) {
                latLon = latitude + "," + longitude;
            } else {
                latLon = "";
            }

            String token = getToken();
            AjaxParams ajaxParams = new AjaxParams();
            ajaxParams.put("p_id", personId);
            if (token != null && !token.equals("")) {
                ajaxParams.put("token", SecretTextCipher.getInstance().encrypt(token));
            }
            ajaxParams.put("or_id", orderId);
            ajaxParams.put("lat_lon", latLon);
            ajaxParams.put("voice", new File(recordFile));

            postRequest("https://api.ride-service.example/xxx/index.php/sectionpa_v_1/index/emergency_update_voice", ajaxParams, new AjaxCallBack() {
                // A success toast appears only when the reply's ret is 200; empty replies and
                // parse errors are silently ignored.
                void onUploadResult(String strResult) {
                    try {
                        if (!TextUtils.isEmpty(strResult)) {
                            JSONObject jsonObject = new JSONObject(strResult);
                            int result = jsonObject.getInt("ret");
                            if (result == 200) {
                                Toast.makeText(HelpingActivity.this, "上传录音成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onSuccess(Object t) {
                    onUploadResult((String) t);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                }
            });
        } catch (Exception e) {
            Toast.makeText(HelpingActivity.this, "未访问到语音文件，请重新录音上传", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_arrow:
                finish();
                break;
            case R.id.close_fangda:
                finish();
                break;
            case R.id.voice_open:
                // 需要动态权限
                if (requestPermissionsFor(136)) {
                    // The folder is re-created on each toggle, so removing it between recordings
                    // does not break the next output path.
                    createHelpDir();
                    recording = !recording;
                    updateVoiceUi(recording);

                    if (recording) {
                        //开启麦克风录音
                        try {
                            // The MediaRecorder calls must run in this order: source before
                            // format, encoder after format, and prepare before start. The button
                            // stays disabled for two seconds after a start, so the user cannot
                            // stop right after starting. If prepare fails, the flag and UI are
                            // rolled back.
                            voiceButton.setEnabled(false);
                            recorder.reset();
                            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                            recordFile = newRecordPath();
                            recorder.setOutputFile(recordFile);
                            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                            recorder.prepare();
                            recorder.start();
                        } catch (IOException e) {
                            Log.e("tedu", "prepare() failed");
                            recording = false;
                            updateVoiceUi(recording);
                        }
                        // 2秒再使按钮可用
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                voiceButton.setEnabled(true);
                            }
                        }, 2000);
                    } else {
                        // Stops the current recording, which finalizes the file at recordFile, and
                        // then uploads it.
                        recorder.stop();
                        // 上传录音
                        uploadVoice();
                    }
                }
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void applyStatusBarStyle() {
        // From API 21, the translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // added so setStatusBarColor takes effect, and the layout flags let content extend under
        // the status bar. Older versions use StatusBarUtil with the same ARGB colour.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0xffed1c24);
        } else {
            StatusBarUtil.setStatusBarColor(this, 0xffed1c24);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the recorder's native resources and stops the polling, so no emergency requests
        // are posted after the screen is gone.
        recorder.release();
        recorder = null;
        handler2.removeCallbacks(pollTask);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getPackageName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the flag before sharing means a later resume, such as returning from another
        // screen, never repeats the share.
        if (!helpShared) {
            helpShared = true;
            checkContactsAndShare();
        }
        // Analytics page tracking is keyed by the package name and paired with the onPageEnd call
        // in onPause.
        MobclickAgent.onPageStart(this.getPackageName());
        MobclickAgent.onResume(this);
    }

}
