/*
 * Shows a passenger's trip records in two swipeable tabs: special-car trips on page 0 and rent-car
 * trips on page 1, each held by a BaseRecorderFragment. initWidgets binds the views, wires the
 * pager and tab strip, then fetches page 0. Later page selections fetch a page's trips only if its
 * fragment reports it has not loaded yet. Each fetch sends the stored uid and an encrypted token,
 * shows the loading dialog, and hands the raw response string to the fragment at the matching
 * index. A pay result coming back under request code 0x3333 is passed on to this activity's own
 * caller before it finishes.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dralelia.android.R;
import com.dralelia.android.fragment.BaseActivity;
import com.dralelia.android.fragment.BaseRecorderFragment;
import com.dralelia.android.fragment.RentCarFragment;
import com.dralelia.android.fragment.SpecialCarFragment;
import com.dralelia.control.util.DensityUtils;
import com.dralelia.control.util.MessageUtil;
import com.dralelia.model.crypto.SecretTextCipher;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class TriprecorderActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.id_headerback)
    ImageButton idHeaderback;
    @Bind(R.id.tvBtnRight)
    TextView tvBtnRight;
    @Bind(R.id.tabs)
    TabLayout tabs;
    @Bind(R.id.vpRecorder)
    ViewPager vpRecorder;


    /**
     * Indexed by pager position: 0 for SpecialCarFragment and 1 for RentCarFragment. The title
     * switch, the page-change switch and both load methods rely on these fixed indices, so the add
     * order in setupViewPager must match them.
     */
    List<BaseRecorderFragment> fragments = new ArrayList<>();

    /**
     * 通过反射取得TabLayout的mTabStrip，让各标签等宽并设置左右间距（dp）
     */
    public static void setTabPadding(Context context, TabLayout tabLayout, int leftDip, int rightDip) {
        // Relies on the private field name mTabStrip in the support library's TabLayout; the strip
        // is the LinearLayout holding one child view per tab.
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int left = DensityUtils.dp2px(leftDip);
        int right = DensityUtils.dp2px(rightDip);

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip's width equally among the tabs, whatever
            // their titles. With the 20 dp passed from setupViewPager, each of the two tabs gets a
            // 20 dp margin on both sides and half of what remains.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    private void setupViewPager() {
        fragments.add(new SpecialCarFragment());
        fragments.add(new RentCarFragment());

        vpRecorder.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // Fixed at 2 to match the two fragments added above; adding a page means changing
                // this and both position switches together.
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String pageTitle = null;
                switch (position) {
                    case 0:
                        pageTitle = getString(R.string.recorder_special);
                        break;
                    case 1:
                        pageTitle = getString(R.string.recorder_rent);
                        break;
                }
                return pageTitle;
            }
        });

        // setupWithViewPager builds the tabs from the adapter's count and titles, so it must
        // follow setAdapter. setTabPadding must follow it in turn, since the strip has no tab
        // views to resize before then.
        tabs.setupWithViewPager(vpRecorder);
        setTabPadding(TriprecorderActivity.this, tabs, 20, 20);

        vpRecorder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int page) {
                // Page 0 is fetched directly in initWidgets, so this listener is what first
                // fetches page 1. Once a fragment reports it is loaded, returning to its page
                // sends no request.
                if (fragments.get(page).isLoaded()) {
                    return;
                }

                switch (page) {
                    case 0:
                        loadSpecialTrips();
                        break;
                    case 1:
                        loadRentTrips();
                        break;
                }
            }
        });
    }

    protected String getUid() {
        // Reads the private preferences file user_id; returns null when no uid has been saved.
        SharedPreferences shared = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        String uid = shared.getString("uid", null);
        return uid;
    }

    protected String getToken() {
        SharedPreferences shared = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        String token = shared.getString("token", null);
        return token;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tirprecorder;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initWidgets() {
        // Must run first: the listener registration and setupViewPager dereference the bound
        // fields, which stay null until ButterKnife fills them.
        ButterKnife.bind(this);
        idHeaderback.setOnClickListener(this);
        setupViewPager();
        loadSpecialTrips();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0x3333 with result 0x3334 matches what TriprecornotPaidActivity returns after
        // its status update succeeds. The toPayFeeResult string is forwarded unchanged to this
        // activity's caller under result code 0x2223, and the activity closes. Other codes only
        // reach the superclass.
        if (requestCode == 0x3333 && resultCode == 0x3334) {
            String payResult = data.getStringExtra("toPayFeeResult");

            Intent intent = new Intent();
            intent.putExtra("toPayFeeResult", payResult);
            setResult(0x2223, intent);
            finishAndRemove();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * GETs the special-car list with the stored uid and encrypted token. The dialog shown here is
     * hidden on both success and failure, and the raw response goes to fragments.get(0).loadData.
     */
    final void loadSpecialTrips() {
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("", getUid());
        params.put("token", SecretTextCipher.getInstance().encrypt(getToken()));

        String url = "https://api.ride.example/xxx/index.php/Sectionpa_v_1/index/triplists";
        getRequest(url, params, new AjaxCallBack() {

            public void handleResult(String result) {
                hideLoading();
                fragments.get(0).loadData(result);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                hideLoading();
                MessageUtil.show(TriprecorderActivity.this, "");
            }

            @Override
            public void onSuccess(Object t) {
                handleResult((String) t);
            }
        });
    }

    /**
     * Sends the same parameters as loadSpecialTrips, but POSTs them to the rent-trip list; the
     * response goes to fragments.get(1).
     */
    final void loadRentTrips() {
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("", getUid());
        params.put("token", SecretTextCipher.getInstance().encrypt(getToken()));

        String url = "https://api.ride.example/xxx/index.php/Sectionpa_v_1/index/renttriplists";
        postRequest(url, params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }

            public void handleSuccess(String response) {
                // The base onSuccess is called here because onSuccess above delegates to this
                // method without calling super.
                super.onSuccess(response);
                hideLoading();
                fragments.get(1).loadData(response);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                hideLoading();
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_headerback:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page tracking is keyed by the package name. The page is ended before the session
        // pause here and started after the session resume in onResume.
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
