/*
 * Shows a points-mall web page for the stored user inside a WebView. loadData reads the saved uid,
 * sends the user-info request, then finds the views and configures the WebView. When the reply's
 * flag is "1", the page URL is built from the phone, the cap value and an MD5 check string of the
 * two joined together. Page progress drives the progress bar, the page title fills the header, and
 * both the header back button and the hardware back key step back through web history before
 * closing the screen.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelia.android.R;
import com.dralelia.control.dialog.LoadingManager;
import com.umeng.analytics.MobclickAgent;

import java.security.MessageDigest;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class IntegralMallActivity extends BaseActivity implements View.OnClickListener {

    TextView titleText;

    WebView webView;

    private String userId;

    private ImageButton backButton;

    // 进度条
    ProgressBar progressBar;

    /**
     * 计算字符串的MD5十六进制摘要
     */
    public static String requestMidPhone(String str) {
        // Returns "" if no MD5 implementation is available.
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // Keeps only the low 8 bits of each char, so characters above 0xFF lose their high bits
        // before hashing.
        char[] charArray = str.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++) {
            byteArray[i] = (byte) charArray[i];
        }
        byte[] md5Bytes = digest.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masks to 0 to 255 and pads single hex digits; for example, byte 0x0A gives val 10,
            // which is written as "0a". The result is always 32 lowercase hex characters.
            int val = (md5Bytes[i]) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }


    /* 用户手机号 */
    String phone;

    String capCode;

    private void loadUserInfo() {
        // Returns without any request when the network check fails, which leaves the WebView
        // empty.
        if (!LoadingManager.getInstance(this).ensureNetwork()) {
            return;
        }
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("uid", this.userId);
        getRequest("https://api.ride-service.example/xxx/index.php/Sectionpa_v_1/user/getUserInfo", ajaxParams, new AjaxCallBack() {
            // The "info" object is read before the flag is checked, so a reply without it throws
            // and the exception is only logged. Flag "0" shows a network toast, "1" loads the shop
            // page, and any other value does nothing.
            void handleUserInfo(String strResult) {
                super.onSuccess(strResult);
                try {
                    JSONObject jsonObject = new JSONObject(strResult);
                    String flag = jsonObject.getString("flag");
                    jsonObject = jsonObject.getJSONObject("info");
                    if (flag.equals("0")) {
                        Toast.makeText(IntegralMallActivity.this, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
                    } else if (flag.equals("1")) {
                        phone = jsonObject.getString("phone");
                        capCode = jsonObject.getString("cap");
                        // 计算校验串
                        String strCkstr = requestMidPhone(phone + capCode);
                        // Builds a path of key/value segments: /phone/<phone>/pwd/<cap>/ckstr/<md5
                        // of phone+cap>.
                        webView.loadUrl("https://api.ride-service.example/xxx/index.php/Shop/Shop/shop_list"
                                + "/" + "phone" + "/" + phone
                                + "/" + "pwd" + "/" + capCode
                                + "/" + "ckstr" + "/" + strCkstr);
                        webView.setWebViewClient(new IntegralMallWebViewClient(IntegralMallActivity.this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(Object t) {
                handleUserInfo((String) t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

            }


        });

    }

    /**
     * 配置WebView
     */
    private void setupWebView() {
        // Enables JavaScript, file access and built-in zoom for the loaded shop page.
        WebSettings settings = webView.getSettings();
        // 设置WebView属性，能够执行JavaScript脚本
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);

        // 设置浏览器可以显示进度条
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden once a load reaches 100 and is never shown again for later
                // page loads.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleText.setText(title);
            }

        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral_mall;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {
        SharedPreferences sharedPreferences = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("uid", null);

        // The request is sent before webView is assigned, so handleUserInfo relies on the reply
        // arriving after loadData has finished.
        loadUserInfo();
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setMax(100);
        backButton = (ImageButton) findViewById(R.id.ib_back_button);
        titleText = (TextView) findViewById(R.id.tv_title);
        backButton.setOnClickListener(this);
        setupWebView();
    }


    @Override
    protected void initExtras() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 点击左上角的返回按钮重新返回
            case R.id.ib_back_button:
                // Steps back through the WebView's history and closes the screen only when there
                // is none.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The null check covers key events that arrive before loadData has assigned webView. The
        // back key is consumed only when there is page history to go back to.
        if (webView != null) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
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
        MobclickAgent.onPageStart(this.getPackageName());
        MobclickAgent.onResume(this);
    }
}
