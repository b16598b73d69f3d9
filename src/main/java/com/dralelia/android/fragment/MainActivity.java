package com.dralelia.android.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.CustomDialog;
import com.dralelia.android.view.Sharable;
import com.dralelia.control.download.DownloadConfig;
import com.tencent.tauth.IUiListener;

import net.tsz.afinal.http.AjaxParams;

/**
 * The older home screen: hosts HomeFragment (which hosts the top menu booking fragments) and the
 * drawer menu, checks for a new version (update dialog) and fetches the launch-page advert that
 * LanchurActivity shows on the next start. The advert image is shown once the update dialog, if
 * any, has been closed.
 */
public class MainActivity extends BaseActivity implements PoiCallback, Sharable {

    AlertDialog updateDialog;
    CustomDialog customDialog;
    View dialogView;
    LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(20);
    private ImageLoader imageLoader;
    private HomeFragment homeFragment;
    private MenuFragment menuFragment;
    private android.support.v4.widget.DrawerLayout drawerLayout;
    Handler handler = new MainActivity$2(this);
    public IUiListener shareListener = new MainActivity$6(this);

    /** QQ's share result for the trip share of the home page. */
    @Override
    public IUiListener getShareListener() {
        return shareListener;
    }

    public HomeFragment getHomeFragment() {
        return homeFragment;
    }

    static void access$3400(MainActivity activity, String imgUrl) {
        activity.showLaunchImage(imgUrl);
    }

    /**
     * Stores the advert image for the next start and loads it through the Volley cache into dialogView; message 4 shows it, unless
     * the update dialog is still open, in which case onUpdateDialogClosed shows it.
     */
    private void showLaunchImage(String imgUrl) {
        if (imgUrl == null || imgUrl.equals("") || imgUrl.equals("null")) {
            return;
        }
        new com.dralelia.android.http.ImageCache().prefetch(imgUrl); // the image LanchurActivity shows next time
        if (imageLoader == null) {
            imageLoader = new ImageLoader(Volley.newRequestQueue(this), new MainActivity$7(this));
        }
        dialogView = LayoutInflater.from(this).inflate(R.layout.popup_image, null);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.image_bg);
        dialogView.findViewById(R.id.close_image).setOnClickListener(new MainActivity$9(this));
        imageLoader.get(imgUrl, ImageLoader.getImageListener(imageView, 0, 0));
        if (updateDialog == null || !updateDialog.isShowing()) {
            handler.sendEmptyMessage(4);
        }
    }

    void handleClick() {
        if (customDialog != null) {
            customDialog.dismissCustom();
        }
    }

    void onUpdateDialogClosed() {
        if (dialogView != null) {
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * 版本更新提示；stop 为真时（旧版本已停用）不能关闭，只能更新
     */
    public void showUpdateDialog(Context context, String url, String content, String version, boolean stop) {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        updateDialog = new AlertDialog.Builder(context).create();
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(!stop);
        updateDialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        View closeButton = view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new MainActivity$3(this));
        closeButton.setVisibility(stop ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.textViewVersion)).setText("V" + version);
        if (content != null && !content.equals("")) {
            ((TextView) view.findViewById(R.id.textViewContent)).setText(content);
        }
        view.findViewById(R.id.updateButton).setOnClickListener(new MainActivity$4(this, url));
        Window window = updateDialog.getWindow();
        window.setContentView(view);
    }

    private void requestVersion() {
        AjaxParams params = new AjaxParams();
        params.put("version", "安卓乘客端");
        params.put("install_code", String.valueOf(DownloadConfig.installCode));
        params.put("city_id", String.valueOf(MyApplication.cityCode));
        postRequest("https://api.passenger-service.example/xxx/index.php/Sectionpa_v_1/Common/getVersion", params,
                new MainActivity$5(this));
    }

    private void requestLaunchPage() {
        AjaxParams params = new AjaxParams();
        params.put("city", String.valueOf(MyApplication.cityCode));
        params.put("software", "2");
        postRequest("https://api.passenger-service.example/xxx/index.php/Sectionpa_v_1/index/launchPage", params,
                new MainActivity$8(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        homeFragment = new HomeFragment();
        menuFragment = new MenuFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.home_fragment_container, homeFragment, "home");
        transaction.add(R.id.menu_fragment_container, menuFragment, "menu");
        transaction.commit();
    }

    @Override
    protected void initData() {
        requestVersion();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initWidgets() {
        drawerLayout = (android.support.v4.widget.DrawerLayout) findViewById(R.id.drawer_layout);
    }

    @Override
    protected void loadData() {
        requestLaunchPage();
    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    public void onRefresh() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    public void onIndexSelected(int index) {
    }

    @Override
    public void onResultUpdated(int code, String json) {
    }

    @Override
    public void onNamesLoaded(String[] names) {
    }

    @Override
    public void onCountChanged(int count) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (homeFragment != null && homeFragment.getView() != null) {
            homeFragment.onResumeMap();
        }
    }

    @Override
    protected void onPause() {
        if (homeFragment != null && homeFragment.getView() != null) {
            homeFragment.onPauseMap();
        }
        super.onPause();
    }
}
