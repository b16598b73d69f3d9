/*
 * Collects free-text feedback and sends it with device details. loadData finds the views, sets the
 * title and wires the back and submit buttons; initExtras then attaches this activity as the text
 * watcher on the contentEdit that loadData found. Each text change shows how many of 200
 * characters remain. submitFeedback sends non-empty trimmed text with the location, device model,
 * OS release and app version, and clears the box on a 200 reply.
 */
package com.dralelia.android.activity.happiness;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.activity.BaseActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FeedBackActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private TextView countView;
    /**
     * Package-private, and read by the callback in submitFeedback, which clears it after a
     * successful send.
     */
    EditText contentEdit;

    /**
     * 获取App的版本名
     * @param context
     * 上下文
     * @return
     * 版本名，获取失败时为空字符串
     */
    private static String getAppVersion(Context context) {
        // Returns the version name, or an empty string when the name is null or empty or the
        // package lookup throws; the exception is swallowed.
        String ret = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // 版本名
            String versionName = info.versionName;
            // 版本号
            int versionCode = info.versionCode;
            ret = versionName;
            if (ret == null || ret.length() <= 0) {
                return "";
            }
        } catch (Exception e) {

        }
        return ret;
    }

    private void submitFeedback() {
        String content;
        // Null or whitespace-only text is refused with a toast before any request is made or
        // progress is shown.
        if (contentEdit.getText() == null) {
            content = null;
        } else
            content = contentEdit.getText().toString().trim();
        if (content == null || content.equals("")) {
            ToastUtils.show(getActivityContext(), "请输入反馈内容", 1);
            return;
        }

        showProgress();
        AjaxParams p = new AjaxParams();
        p.put("p_id", getUid());
        p.put("token", SecretTextCipher.getInstance().encrypt(getToken()));
        p.put("content", content);
        // Sent as latitude then longitude, comma separated, using the values MyApplication holds
        // at send time.
        p.put("lon_lat", MyApplication.getInstance().latitude + "," + MyApplication.getInstance().longitude);
        p.put("mtype", android.os.Build.MODEL);
        p.put("msystem", android.os.Build.VERSION.RELEASE);
        // The version_url string resource is prefixed to the version name; if the lookup fails,
        // only the prefix is sent.
        p.put("version", getString(R.string.version_url) + getAppVersion(getActivityContext()));
        String url = "https://api.dralelia.example/xxx/index.php/Sectionpa_v_1/common/feedback";
        getRequest(url, p, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                hideProgress();
                int retCode = JsonParser.getInstance().getRetCode(t);
                // Only 200 clears the text. 201 shows the message and keeps the text for another
                // try, and any other code just hides the progress indicator.
                if (retCode == 200) {
                    contentEdit.setText("");
                    ToastUtils.show(getActivityContext(), JsonParser.getInstance().showMsg(t), 1);
                } else if (retCode == 201) {
                    ToastUtils.show(getActivityContext(), JsonParser.getInstance().showMsg(t), 1);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failure hides the progress indicator without a message, and the text stays in
                // the box.
                super.onFailure(t, errorNo, strMsg);
                hideProgress();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_activity_layout;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {
        ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
        TextView titleView = (TextView) findViewById(R.id.title_tv);
        contentEdit = (EditText) findViewById(R.id.content_edit);
        countView = (TextView) findViewById(R.id.count_tv);
        Button button = (Button) findViewById(R.id.submit_btn);

        titleView.setText("意见反馈");

        backButton.setOnClickListener(this);
        button.setOnClickListener(this);

    }

    @Override
    protected void initExtras() {
        contentEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finishAndRemove();
                break;
            case R.id.submit_btn:
                submitFeedback();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Counts down from 200 as characters are typed: 15 characters show 还可以输入185字.
        if (charSequence == null || charSequence.equals("")) {
            countView.setText("还可以输入200字");
        } else {
            int len = 200 - charSequence.length();
            countView.setText("还可以输入" + String.valueOf(len) + "字");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
