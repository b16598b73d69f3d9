/*
 * Hosts the home and menu fragments and runs two startup requests. The version check may show an
 * update dialog. The launch-page reply is saved to the "launch_page" preferences, and its image is
 * prefetched and shown in a popup. The popup waits for the update dialog: showLaunchImage posts
 * message 4 only when no update dialog is showing, and closing or accepting that dialog posts it
 * later through onUpdateDialogClosed. The home fragment's map follows this activity's resume and
 * pause. The inner static classes reach shared state only through their back reference to this
 * activity.
 */
package com.dralelia.android.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.CustomDialog;
import com.dralelia.android.view.Sharable;
import com.dralelia.control.dialog.LoadingManager;
import com.dralelia.control.download.DownloadConfig;
import com.dralelia.control.download.UpdateService;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.json.JsonParser;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * The older home screen: hosts HomeFragment (which hosts the top menu booking fragments) and the
 * drawer menu, checks for a new version (update dialog) and fetches the launch-page advert that
 * LanchurActivity shows on the next start. The advert image is shown once the update dialog, if
 * any, has been closed.
 */
public class MainActivity extends BaseActivity implements PoiCallback, Sharable {

    /**
     * Null until the first version reply arrives. Whether it is showing decides if the advert must
     * wait.
     */
    AlertDialog updateDialog;
    /**
     * Created by LaunchImageHandler the first time message 4 is handled, then reused for later
     * adverts.
     */
    CustomDialog customDialog;
    /**
     * The inflated advert popup. When it is non-null an advert exists, and onUpdateDialogClosed
     * checks this before posting message 4.
     */
    View dialogView;
    /**
     * With no sizeOf override, LruCache counts entries, so at most 20 bitmaps stay cached. They
     * are keyed by the string ImageLoader passes to BitmapCache.
     */
    LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(20);
    /**
     * Created with the first advert and then reused, together with its own Volley request queue.
     */
    private ImageLoader imageLoader;
    private HomeFragment homeFragment;
    private MenuFragment menuFragment;
    private android.support.v4.widget.DrawerLayout drawerLayout;
    /**
     * Field initialisers run while the activity is constructed on the main thread, so this handler
     * delivers messages there.
     */
    Handler handler = new LaunchImageHandler(this);
    /**
     * getShareListener hands out this same instance, so every share reports through one listener.
     */
    public IUiListener shareListener = new ShareResultListener(this);

    /** QQ's share result for the trip share of the home page. */
    @Override
    public IUiListener getShareListener() {
        return shareListener;
    }

    public HomeFragment getHomeFragment() {
        return homeFragment;
    }

    /**
     * Stores the advert image for the next start and loads it through the Volley cache into dialogView; message 4 shows it, unless
     * the update dialog is still open, in which case onUpdateDialogClosed shows it.
     */
    private void showLaunchImage(String imgUrl) {
        // The literal text "null" is rejected too, so such a field neither prefetches nor shows
        // anything.
        if (imgUrl == null || imgUrl.equals("") || imgUrl.equals("null")) {
            return;
        }
        new com.dralelia.android.http.ImageCache().prefetch(imgUrl); // the image LanchurActivity shows next time
        if (imageLoader == null) {
            // BitmapCache reads and writes this activity's bitmapCache, so loaded images last only
            // as long as the activity.
            imageLoader = new ImageLoader(Volley.newRequestQueue(this), new BitmapCache(this));
        }
        // Every call inflates a new popup, which replaces any earlier one not yet shown.
        dialogView = LayoutInflater.from(this).inflate(R.layout.popup_image, null);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.image_bg);
        dialogView.findViewById(R.id.close_image).setOnClickListener(new CloseImageListener(this));
        // With resource ids of 0, Volley sets no placeholder or error image. The load is
        // asynchronous, so the popup can appear before its image does.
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
        // Each call closes the previous dialog, so at most one update dialog is open at a time.
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        updateDialog = new AlertDialog.Builder(context).create();
        // A touch outside never closes it. With stop true, back is blocked as well and the close
        // button is hidden, leaving only the update button.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(!stop);
        // show() comes before setContentView on the window, because an AlertDialog installs its
        // own layout when first shown and would replace content set earlier.
        updateDialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        View closeButton = view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new UpdateCloseListener(this));
        closeButton.setVisibility(stop ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.textViewVersion)).setText("V" + version);
        // A null or empty content keeps the layout's default text.
        if (content != null && !content.equals("")) {
            ((TextView) view.findViewById(R.id.textViewContent)).setText(content);
        }
        view.findViewById(R.id.updateButton).setOnClickListener(new UpdateDownloadListener(this, url));
        Window window = updateDialog.getWindow();
        window.setContentView(view);
    }

    private void requestVersion() {
        AjaxParams params = new AjaxParams();
        params.put("version", "安卓乘客端");
        // Sends the locally held install code. VersionCallback later overwrites it with the
        // server's value.
        params.put("install_code", String.valueOf(DownloadConfig.installCode));
        params.put("city_id", String.valueOf(MyApplication.cityCode));
        postRequest("https://api.passenger-service.example/xxx/index.php/Sectionpa_v_1/Common/getVersion", params,
                new VersionCallback(this));
    }

    private void requestLaunchPage() {
        AjaxParams params = new AjaxParams();
        params.put("city", String.valueOf(MyApplication.cityCode));
        params.put("software", "2");
        postRequest("https://api.passenger-service.example/xxx/index.php/Sectionpa_v_1/index/launchPage", params,
                new LaunchPageCallback(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Both fragments are added in one transaction under the tags "home" and "menu".
        homeFragment = new HomeFragment();
        menuFragment = new MenuFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.home_fragment_container, homeFragment, "home");
        transaction.add(R.id.menu_fragment_container, menuFragment, "menu");
        transaction.commit();
    }

    @Override
    protected void initData() {
        // The version check runs from initData and the launch-page request from loadData.
        // showLaunchImage works in either order because it checks updateDialog before posting.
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
        // The drawer opens from the left. All the other callback overrides around this one do
        // nothing.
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
        // getView() is non-null only once the home fragment's view, including its map, has been
        // created.
        if (homeFragment != null && homeFragment.getView() != null) {
            homeFragment.onResumeMap();
        }
    }

    @Override
    protected void onPause() {
        if (homeFragment != null && homeFragment.getView() != null) {
            // The map is paused before super.onPause, the mirror of onResume, which resumes it
            // after super.onResume.
            homeFragment.onPauseMap();
        }
        super.onPause();
    }

    /**
     * Only message 4 has an effect: it shows dialogView in customDialog and creates customDialog
     * on first use.
     */
    static class LaunchImageHandler extends Handler {
        final MainActivity activity;

        LaunchImageHandler(MainActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message message)
        {
            try
            {
                switch (message.what)
                {
                default: 
                    return;
                case 4: 
                    if (this.activity.customDialog == null) {
                        this.activity.customDialog = new CustomDialog(this.activity.getActivityContext());
                    }
                    // Without a dialogView there is nothing to show, but customDialog has still
                    // been created.
                    if (this.activity.dialogView != null)
                    {
                        // detach the view from its current parent before handing it to the dialog
                        if (this.activity.dialogView.getParent() != null) {
                            ((ViewGroup)this.activity.dialogView.getParent()).removeView(this.activity.dialogView);
                        }
                        this.activity.customDialog.showCustomView(this.activity.dialogView);
                        return;
                    }
                    break;
                }
            }
            catch (Exception e) {}
        }
    }

    /**
     * Handles the update dialog's close button, which is hidden for a stopped version. Closing
     * lets a waiting advert show.
     */
    static class UpdateCloseListener implements View.OnClickListener {
        final MainActivity activity;

        UpdateCloseListener(MainActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View view)
        {
            if (this.activity.updateDialog != null) {
                this.activity.updateDialog.dismiss();
            }
            this.activity.onUpdateDialogClosed();
        }
    }

    /**
     * Handles the update button. The dialog is dismissed and the advert released before the
     * download starts, so the advert appears while UpdateService downloads.
     */
    static class UpdateDownloadListener implements View.OnClickListener {
        final MainActivity activity;
        final String downloadPath;

        UpdateDownloadListener(MainActivity activity, String downloadPath)
        {
            this.activity = activity;
            this.downloadPath = downloadPath;
        }

        @Override
        public void onClick(View view)
        {
            if (this.activity.updateDialog != null) {
                this.activity.updateDialog.dismiss();
            }
            this.activity.onUpdateDialogClosed();
            // ensureNetwork gates the download. If it returns false, nothing more happens, and the
            // dialog is already gone.
            if (LoadingManager.getInstance(this.activity.getActivityContext()).ensureNetwork())
            {
                if ((this.downloadPath != null) && (!this.downloadPath.equals("")))
                {
                    Intent intent = new Intent(this.activity, UpdateService.class);
                    // The title id is "car" plus the install code, so code 12 gives "car12".
                    intent.putExtra("titleId", String.valueOf("car" + DownloadConfig.installCode));
                    intent.putExtra("downloadPath", this.downloadPath);
                    this.activity.startService(intent);
                }
                else
                {
                    // A null or empty download path only shows this message, and no service is
                    // started.
                    ToastUtils.show(this.activity.getActivityContext(), "下载地址出错，请点击返回键，进入应用，或者关闭软件重启应用!", 1);
                }
            }
        }
    }

    /**
     * Handles the version reply. On "ret" 200 it reads the fields inside data, stores the server's
     * install code and shows the update dialog.
     */
    static class VersionCallback extends AjaxCallBack {
        final MainActivity activity;

        VersionCallback(MainActivity activity)
        {
            this.activity = activity;
        }

        public void handleResponse(String response)
        {
            super.onSuccess(response);
            if ((response != null) && (JsonParser.getInstance().getField(response, "ret").equals("200")))
            {
                String data = JsonParser.getInstance().getField(response, "data");
                String version = JsonParser.getInstance().getField(data, "version_number");
                // The install code is replaced before the dialog is built, so
                // UpdateDownloadListener's title id uses the new value.
                DownloadConfig.installCode = Integer.parseInt(JsonParser.getInstance().getField(data, "install_code"));
                String stop = JsonParser.getInstance().getField(data, "stop");
                String url = JsonParser.getInstance().getField(data, "url_address");
                String content = JsonParser.getInstance().getField(data, "update_content");
                // Only the exact value "停用" makes the dialog impossible to close. Any other stop
                // value gives a closable one.
                if (stop.equals("停用")) {
                    this.activity.showUpdateDialog(this.activity.getActivityContext(), url, content, version, true);
                } else {
                    this.activity.showUpdateDialog(this.activity.getActivityContext(), url, content, version, false);
                }
            }
        }

        @Override
        public void onFailure(Throwable throwable, int errorNo, String message)
        {
            super.onFailure(throwable, errorNo, message);
        }

        @Override
        public void onSuccess(Object result)
        {
            handleResponse((String)result);
        }
    }

    /**
     * Listens for QQ share results and only logs each outcome.
     */
    static class ShareResultListener implements IUiListener {
        final MainActivity activity;

        ShareResultListener(MainActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onCancel()
        {
            Log.d("tedu", "onCancel");
        }

        @Override
        public void onError(UiError error)
        {
            Log.d("tedu", "onError");
        }

        @Override
        public void onComplete(Object response)
        {
            Log.d("tedu", "complete");
            JSONObject json = (JSONObject)response;
        }
    }

    /**
     * Volley's image cache, backed by the activity's LruCache, so cached bitmaps are shared by
     * every load through imageLoader.
     */
    static class BitmapCache implements ImageLoader.ImageCache {
        final MainActivity activity;

        BitmapCache(MainActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public Bitmap getBitmap(String url)
        {
            return (Bitmap)this.activity.bitmapCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap)
        {
            this.activity.bitmapCache.put(url, bitmap);
        }
    }

    /**
     * Handles the launch-page reply. It copies the reply's fields into "launch_page" preferences
     * for the next start and also shows the advert now.
     */
    static class LaunchPageCallback extends AjaxCallBack {
        final MainActivity activity;

        LaunchPageCallback(MainActivity activity)
        {
            this.activity = activity;
        }

        public void handleResponse(String response)
        {
            super.onSuccess(response);
            if (response != null)
            {
                SharedPreferences preferences = this.activity.getSharedPreferences("launch_page", 0);
                SharedPreferences.Editor editor = preferences.edit();
                String display = JsonParser.getInstance().getField(response, "diaplay");
                String time = JsonParser.getInstance().getField(response, "time");
                String imgUrl = JsonParser.getInstance().getField(response, "imgurl");
                String httpUrl = JsonParser.getInstance().getField(response, "httpurl");
                String savedDisplay = preferences.getString("diaplay", null);
                String savedTime = preferences.getString("time", null);
                String savedImgUrl = preferences.getString("imgurl", null);
                String savedHttpUrl = preferences.getString("httpurl", null);
                // Each of the four fields is written when nothing is saved yet or when its value
                // differs. Equal values are left untouched.
                if ((savedDisplay == null) || (!savedDisplay.equals(display))) {
                    editor.putString("diaplay", display);
                }
                if ((savedTime == null) || (!savedTime.equals(time))) {
                    editor.putString("time", time);
                }
                if ((savedImgUrl == null) || (!savedImgUrl.equals(imgUrl))) {
                    editor.putString("imgurl", imgUrl);
                }
                if ((savedHttpUrl == null) || (!savedHttpUrl.equals(httpUrl))) {
                    editor.putString("httpurl", httpUrl);
                }
                // LanchurActivity shows the advert only for whom and until when the answer says
                editor.putString("is_registered", JsonParser.getInstance().getField(response, "is_registered"));
                editor.putString("end_time", JsonParser.getInstance().getField(response, "end_time"));
                // commit writes synchronously before the image is requested, so the stored imgurl
                // matches the one being shown.
                editor.commit();
                // Shows the advert during this run too, not only on the next start.
                this.activity.showLaunchImage(imgUrl);
            }
        }

        @Override
        public void onFailure(Throwable throwable, int errorNo, String message)
        {
            super.onFailure(throwable, errorNo, message);
        }

        @Override
        public void onSuccess(Object result)
        {
            handleResponse((String)result);
        }
    }

    /**
     * Handles the advert popup's close icon by dismissing customDialog through handleClick.
     */
    static class CloseImageListener implements View.OnClickListener {
        final MainActivity activity;

        CloseImageListener(MainActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View view)
        {
            this.activity.handleClick();
        }
    }
}
