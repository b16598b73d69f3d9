/*
 * Shows a contact screen with the app version, a contact email and a service phone, and opens the
 * dialer when the contact text is tapped. The phone comes from the "SERVICE_PHONE" default
 * preference, falling back to a string resource. loadData binds and fills the views, and
 * initExtras then attaches the shared click handler to them.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.control.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

public class ContactsActivity extends BaseActivity {
    private ImageButton backButton;
    private TextView versionView, contactView;
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    /**
     * The stored number gets a "tel:" prefix, while the fallback resource is parsed as given; the
     * dial intent is started with NEW_TASK set.
     */
    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:
                finishAndRemove();
                break;
            case R.id.contacts_tv:
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivityContext());
                String phone = prefs.getString("SERVICE_PHONE",null);
                String servicePhone = TextUtils.isEmpty(phone) ? getString(R.string.appServicePhone) : "tel:" + phone;
                Intent dialPhoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(servicePhone));
                dialPhoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialPhoneIntent);
            default:
                break;
        }
    }

    /**
     * Returns an empty string when the package info lookup throws or the version name is null or
     * empty.
     */
    private static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            int versioncode = pi.versionCode;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    @Override
    protected void initExtras() {
        backButton.setOnClickListener(clickHandler);
        contactView.setOnClickListener(clickHandler);
    }

    @Override
    protected void loadData() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivityContext());
        String phone = prefs.getString("SERVICE_PHONE",null);
        String servicePhone = TextUtils.isEmpty(phone) ? getString(R.string.appServicePhone) : "tel:" + phone;
        // Removes the tel: scheme for display; e.g. a stored "12345" becomes "tel:12345" above and
        // "12345" again here.
        servicePhone = servicePhone.replaceAll("tel:","");
        // Views are bound here in loadData, which must run before initExtras attaches their click
        // handlers.
        backButton = (ImageButton) findViewById(R.id.action_bar_back);
        titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText(getString(R.string.contact));
        versionView = (TextView) findViewById(R.id.version_tv);
        // The version line joins the resource label, the package version name and DensityUtil's
        // suffix in that order.
        versionView.setText(getString(R.string.getset_nowversion)
                + getAppVersionName(getActivityContext()) + DensityUtil.getVersionSuffix());
        contactView = (TextView) findViewById(R.id.contacts_tv);
        contactView.setText("联系邮箱：" + getString(R.string.familyEmail)
                + "\n" + "联系电话：" + servicePhone);
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this); // umeng
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart(getPackageName()); // 统计页面
        MobclickAgent.onResume(this);
        super.onResume();
    }
}
