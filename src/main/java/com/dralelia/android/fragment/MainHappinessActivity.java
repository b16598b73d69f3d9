/*
 * Runs the passenger home screen. It adds home and menu fragments, keeps the left drawer locked
 * closed, overlays a full-screen banner of advertisements, and shows a popup advertisement, an
 * update prompt and system notifications as dialogs. initData reads the launch extras and sends
 * the popup-ad and version requests, and initListeners sends the banner request and registers with
 * EventBus. The HTTP callbacks fill advertisementList, noticeList and popupList and chain into
 * each other: unless launched with isUpdate, the banner reply requests the popup ad and calls
 * checkUpdate, and checkUpdate requests the popup ad again when no newer install code is known.
 * handler7 message 4 runs a timed notice toast loop gated by isActive and isBannerPaused, while
 * onActivityResult and onNewIntent turn results from other screens into SMS intents, order records
 * saved in shared preferences and calls on the home fragment.
 */
package com.dralelia.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.android.volley.toolbox.ImageLoader;
import com.calsaren.dralelia.service.MqttService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dralelia.android.R;
import com.dralelia.android.adapter.ViewPagerAdapter;
import com.dralelia.android.activity.WaitingDriverActivity;
import com.dralelia.android.activity.update.UpdateAppActivity;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.CustomDialog;
import com.dralelia.android.http.AuthHttpManager;
import com.dralelia.android.http.ImageCache;
import com.dralelia.android.view.Sharable;
import com.dralelia.android.view.widget.RoundImageView;
import com.dralelia.control.callback.ThrottledClickListener;
import com.dralelia.control.dialog.LoadingManager;
import com.dralelia.control.download.DownloadConfig;
import com.dralelia.model.entity.AllServicesEvent;
import com.dralelia.model.entity.CarType;
import com.dralelia.model.entity.NavigationImgBean;
import com.dralelia.model.entity.SystemNotificationDataEvent;
import com.dralelia.model.json.JsonParser;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainHappinessActivity extends BaseActivity implements DistrictSearch.OnDistrictSearchListener,PoiCallback,Sharable{

    /**
     * Reused for every notification: showSystemNotification dismisses it and shows it again with a
     * new layout rather than building another dialog.
     */
    AlertDialog notificationDialog;
    /**
     * Rebuilt on each showUpdateDialog call after the previous instance has been dismissed, so at
     * most one update prompt is on screen.
     */
    AlertDialog updateDialog;
    DrawerLayout drawerLayout;
    HappinessHomeFragment homeFragment;
    MenuFragment menuFragment;
    View bannerView;
    ViewPager bannerPager;
    LinearLayout dotsLayout;
    /**
     * Page indicator dots, one per advertisement, built in showBanner; they are only added to
     * dotsLayout when there is more than one advertisement.
     */
    ImageView[] dotViews;
    /**
     * bannerAdapter is created in initData from whatever this holds at that moment; showBanner
     * later builds the real page list and passes it in through setViews.
     */
    List<View> bannerPages;
    /**
     * Cleared as soon as the user touches the pager, opens an advertisement or presses close; once
     * false, later advertisement replies still refresh the lists but no longer show the banner.
     */
    boolean autoPlay = true;
    /**
     * Set to true here and never changed in this class; together with isBannerPaused it decides
     * whether the notice loop posts message 4 again.
     */
    private boolean isActive = true;
    List<NavigationImgBean> advertisementList;
    List<NavigationImgBean> noticeList;
    List<NavigationImgBean> popupList;
    NavigationImgBean currentNavigation;
    CustomDialog guideDialog;
    /**
     * Read from the launch intent in initData; showBanner builds and shows nothing unless it is
     * true.
     */
    private boolean floatTag = false;//开起页判断
    /**
     * Time of the last back press that showed the exit hint; a second back press less than 2000 ms
     * later ends the app in onKeyDown.
     */
    private long lastBackPressTime = 0;
    /**
     * Built with a maximum of 20 and the default sizeOf, which counts entries, so it holds at most
     * 20 bitmaps keyed by URL.
     */
    LruCache<String, Bitmap> imageCache;
    private ImageLoader.ImageCache volleyImageCache;
    private ViewPagerAdapter bannerAdapter;
    /**
     * True lets the notice loop reschedule itself: handler7 only re-posts message 4 while this is
     * true, and showing a new notice, message 5 or onCountChanged set it false.
     */
    boolean isBannerPaused = true;
    /**
     * Launch extras read in initData; when isUpdate is true the popup reply runs checkUpdate
     * instead of showing a popup, and the banner reply skips its follow-up requests.
     */
    private boolean isUpdate = false;
    private String updateInfo = null;
    private String updateLink = null;
    /**
     * Created once in initData and used for the popup image; banner pages use a separate
     * FinalBitmap created per call in loadImage.
     */
    private FinalBitmap bitmapLoader;
    private final String homeTag = "home";
    private final String menuTag = "menu";
    private boolean homePressed = false;
    /**
     * Text of the notice shown last, compared in handler7 so the loop keeps drawing until it finds
     * a different one.
     */
    String lastMessage;
    /**
     * Download progress dialog; dismissProgressDialog hides it without clearing the reference.
     */
    private ProgressDialog loadingDialog4;
    /**
     * 广告图片集
     */
    private AjaxCallBack<String> advertisementCallback = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            Log.e("onSuccess", "onSuccess: -------" + s);
            if (advertisementList == null) {
                advertisementList = new ArrayList<>();
            } else {
                advertisementList.clear();
            }
            if (noticeList == null) {
                noticeList = new ArrayList<>();
            } else {
                noticeList.clear();
            }

            if (s != null) {
                String data = JsonParser.getInstance().getField(s, "data");
                if (data != null) {
                    JsonArray array = JsonParser.getInstance().getFieldArray(data, "advertisement");
                    if (array != null && array.size() > 0) {
                        for (JsonElement elment : array) {
                            if (elment.isJsonObject()) {
                                advertisementList.add(JsonParser.getInstance().fromJson(elment, NavigationImgBean.class));
                            }
                        }
                    }
                    array = JsonParser.getInstance().getFieldArray(data, "notice");
                    if (array != null && array.size() > 0) {
                        for (JsonElement elment : array) {
                            if (elment.isJsonObject()) {
                                noticeList.add(JsonParser.getInstance().fromJson(elment, NavigationImgBean.class));
                            }
                        }
                    }
                }
            }

            int duration = 5000;
            if (autoPlay && advertisementList != null && advertisementList.size() > 0) {
                showBanner(advertisementList);
                if (noticeList != null && noticeList.size() > 0 && isActive && isBannerPaused) {
                    handler7.removeMessages(4);
                    handler7.sendEmptyMessageDelayed(4, duration);
                }
            }
            if (!isUpdate) {
                requestPopupAd();
            }
        }

        @Override
        public void onFailure(Throwable t, String strMsg) {
            super.onFailure(t, strMsg);
            if (!isUpdate) {
                requestPopupAd();
            }
        }
    };
    /**
     * Attached to the banner overlay's close button in initData; hiding the overlay and clearing
     * autoPlay keeps later advertisement replies from showing it again.
     */
    private View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            autoPlay = false;
            if (bannerView.getVisibility() == View.VISIBLE) {
                bannerView.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Shared by every banner page image; the NavigationImgBean tag set in showBanner supplies the
     * link and title passed to WebActivity, and only clicks reported as CLICK_VALID by
     * ThrottledClickListener act.
     */
    private ThrottledClickListener itemClickListener = new ThrottledClickListener() {
        @Override
        public void onClick(View v, State state) {
            if (state == State.CLICK_VALID) {
                Object object = v.getTag();
                if (object instanceof NavigationImgBean) {
                    NavigationImgBean siteNavigation = (NavigationImgBean) object;
                    Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                    intent.putExtra("webUrl", siteNavigation.getLink());
                    intent.putExtra("titleUrl", siteNavigation.getTitle_url());
                    startActivity(intent);
                    // Opening an advertisement dismisses the banner in the same way as the close
                    // button, so returning from WebActivity finds it gone.
                    autoPlay = false;
                    if (bannerView.getVisibility() == View.VISIBLE) {
                        bannerView.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    @Override
    public void onResultUpdated(int code, String json) {

    }

    @Override
    public void onNamesLoaded(String[] strings) {

    }

    /**
     * Keeps the indicator dots in step with the pager once showBanner has installed it.
     */
    private ViewPager.OnPageChangeListener bannerPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // With a single page no dots were added to dotsLayout, so selectDot would find no
            // child view at index 0; returning here avoids touching it.
            if (bannerPages.size() == 1) {
                return;
            }
            // Maps any position onto 0 to size-1 for the dot index; for example position 7 with 3
            // pages selects dot 1.
            position = position % bannerPages.size();
            selectDot(position, dotViews, dotsLayout);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Any touch on the pager, including a swipe, stops auto play and hides the whole overlay;
     * returning false leaves the event to the pager itself.
     */
    private View.OnTouchListener bannerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            autoPlay = false;
            if (bannerView.getVisibility() == View.VISIBLE) {
                bannerView.setVisibility(View.GONE);
            }
            return false;
        }
    };

    /**
     * Resets every dot to the normal icon, then marks the one at position as selected. It reads
     * the dots back from dotsLayout by child index, not from the array, so the layout's first
     * dotViews.length children must be the dots and position must be within that range.
     */
    private void selectDot(int position, ImageView[] dotViews, LinearLayout dotsLayout) {
        int normalIconId = R.mipmap.dot_normal;
        int selectedIconId = R.mipmap.dot_selected;
        for (int i = 0; i < dotViews.length; i++) {
            ImageView imageView = (ImageView) dotsLayout.getChildAt(i);
            imageView.setImageResource(normalIconId);
        }

        ImageView imageView = (ImageView) dotsLayout.getChildAt(position);
        imageView.setImageResource(selectedIconId);
        dotsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 弹窗广告图片集
     */
    private AjaxCallBack<String> popupAdCallback = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            Log.e("onSuccess", "onSuccess: -------" + s);
            if (popupList == null) {
                popupList = new ArrayList<>();
            } else {
                popupList.clear();
            }

            if (s != null) {
                String data = JsonParser.getInstance().getField(s, "data");
                if (data != null) {
                    JsonArray array = JsonParser.getInstance().getFieldArray(data, "advertisement");
                    if (array != null && array.size() > 0) {
                        for (JsonElement elment : array) {
                            if (elment.isJsonObject()) {
                                popupList.add(JsonParser.getInstance().fromJson(elment, NavigationImgBean.class));
                            }
                        }
                    }
                }
            }

            // In update mode no popup is shown here; checkUpdate gets the stored launch link and
            // text, an empty version name and isForced false, so it can only lead to the
            // dismissible dialog.
            if (isUpdate) {
                checkUpdate(MainHappinessActivity.this, updateLink, updateInfo, "", false);
            } else {
                if (popupList != null && popupList.size() > 0) {
                    // The first reply with entries builds guideDialog; later replies rebuild its
                    // content only when it is not showing, so a popup already open is never
                    // replaced.
                    if (guideDialog == null) {
                        guideDialog = new CustomDialog(MainHappinessActivity.this, Gravity.CENTER);
                        guideDialog.show();
                        Window window = guideDialog.getWindow();
                        window.setContentView(R.layout.popup_image);
                        RoundImageView headImage = (RoundImageView) window.findViewById(R.id.image_bg);
                        // A transparent placeholder fills the image until the loader replaces it
                        // with the downloaded picture.
                        headImage.setImageResource(R.mipmap.transparent);
                        headImage.setHideBorder(true);
                        headImage.setShouldClearBitmap(true);
                        headImage.setAdjustViewBounds(true);
                        headImage.requestLayout();
                        // Only the first entry of popupList is displayed; its bean is kept as the
                        // view's tag so the click handler can read its link and title.
                        bitmapLoader.display(headImage, popupList.get(0).getImg());
                        headImage.setTag(popupList.get(0));
                        headImage.setType(1);
                        headImage.setOnClickListener(new ThrottledClickListener() {

                            @Override
                            public void onClick(View v, State state) {
                                if (state == State.CLICK_VALID) {
                                    Object tag = v.getTag();
                                    if (tag instanceof NavigationImgBean) {
                                        NavigationImgBean nb = (NavigationImgBean) tag;
                                        // The popup is cancelled before WebActivity starts, so it
                                        // is no longer on screen when the user comes back.
                                        if (guideDialog != null && guideDialog.isShowing()) {
                                            guideDialog.cancel();
                                        }

                                        Intent intent = new Intent(MainHappinessActivity.this, WebActivity.class);
                                        intent.putExtra("webUrl", nb.getLink());
                                        intent.putExtra("titleUrl", nb.getTitle_url());
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                        ImageView closeBtn = (ImageView) window.findViewById(R.id.close_image);
                        closeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (guideDialog != null && guideDialog.isShowing()) {
                                    guideDialog.cancel();

                                }
                            }

                        });
                        WindowManager manager = getWindowManager();
                        WindowManager.LayoutParams layoutParams = guideDialog.getWindow().getAttributes();

                        // The dialog takes 90% of the display width; for example a 1080 px wide
                        // display gives a 972 px wide popup.
                        int width = manager.getDefaultDisplay().getWidth();
                        float scaleFactor = 0.9f;
                        layoutParams.width = (int) (width * scaleFactor);
                        guideDialog.getWindow().setAttributes(layoutParams);
                    } else {
                        if (!guideDialog.isShowing()) {
                            guideDialog.show();
                            Window window = guideDialog.getWindow();
                            window.setContentView(R.layout.popup_image);
                            RoundImageView headImage = (RoundImageView) window.findViewById(R.id.image_bg);
                            headImage.setImageResource(R.mipmap.transparent);
                            headImage.setHideBorder(true);
                            headImage.setShouldClearBitmap(true);
                            headImage.setAdjustViewBounds(true);
                            headImage.requestLayout();
                            bitmapLoader.display(headImage, popupList.get(0).getImg());
                            headImage.setTag(popupList.get(0));
                            headImage.setType(1);
                            headImage.setOnClickListener(new ThrottledClickListener() {

                                @Override
                                public void onClick(View v, State state) {
                                    if (state == State.CLICK_VALID) {
                                        Object tag = v.getTag();
                                        if (tag instanceof NavigationImgBean) {
                                            NavigationImgBean nb = (NavigationImgBean) tag;
                                            if (guideDialog != null && guideDialog.isShowing()) {
                                                guideDialog.cancel();
                                            }

                                            Intent intent = new Intent(MainHappinessActivity.this, WebActivity.class);
                                            intent.putExtra("webUrl", nb.getLink());
                                            intent.putExtra("titleUrl", nb.getTitle_url());
                                            startActivity(intent);
                                        }
                                    }
                                }
                            });
                            ImageView closeBtn = (ImageView) window.findViewById(R.id.close_image);
                            closeBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (guideDialog != null && guideDialog.isShowing()) {
                                        guideDialog.cancel();

                                    }
                                }

                            });
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(Throwable t, String strMsg) {
            super.onFailure(t, strMsg);
        }
    };

    /**
     * Shows the dismissible update prompt. Closing it requests the popup advertisement unless
     * launched with isUpdate; the update button hands downPath to UpdateAppActivity. Any earlier
     * prompt is dismissed first.
     */
    private void showUpdateDialog(String msg, final String downPath, String versionName) {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        updateDialog = new AlertDialog.Builder(getActivityContext()).create();
        // Touches outside the dialog do not close it.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
        View mView = LayoutInflater.from(getActivityContext()).inflate(R.layout.dialog_update, null);
        ImageView closeBtn = (ImageView) mView.findViewById(R.id.closeButton);
        TextView contentPrefix = (TextView) mView.findViewById(R.id.textViewContent);
        TextView version = (TextView) mView.findViewById(R.id.textViewVersion);
        TextView updateBtn = (TextView) mView.findViewById(R.id.updateButton);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isUpdate) {
                    requestPopupAd();
                }
                updateDialog.dismiss();
            }
        });
        version.setText("畅行出行V" + versionName);

        // A null or empty msg keeps the layout's own content text.
        if (msg != null && !msg.equals("")) {
            contentPrefix.setText(msg == null ? "" : msg);
        }
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                Intent intent = new Intent(getActivityContext(), UpdateAppActivity.class);
                intent.putExtra("downPath", downPath);
                startActivity(intent);
            }
        });
        Window window = updateDialog.getWindow();
        window.setContentView(mView);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//dialog 输入框输入
    }

    final void reportEvent(String param) {
        new ImageCache().prefetch(param);
    }

    /**
     * 显示自动滚动广告图片-图片轮转
     */
    private void showBanner(final List<NavigationImgBean> dataAdd) {
        // Builds the banner overlay only when floatTag was set at launch; otherwise bannerView
        // stays hidden. It creates one dot and one inflated page per advertisement, installs the
        // pages in the shared adapter and starts at page 0. It then queues message 4 for 2000 ms
        // and makes the overlay visible.
        int bannerSize;
        int normalIconId = R.mipmap.dot_normal;
        int selectedIconId = R.mipmap.dot_selected;
        if (floatTag) {
            bannerSize = dataAdd.size();
            dotViews = new ImageView[bannerSize];
            ImageView imageView;
            for (int i = 0; i < dotViews.length; i++) {
                imageView = new ImageView(this);
                // These 10 by 10 px params are replaced when addView below attaches the dot with
                // its own wrap-content params and 4 px side margins.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                dotViews[i] = imageView;
                if (i == 0) {
                    dotViews[i].setBackgroundResource(selectedIconId);
                } else {
                    dotViews[i].setBackgroundResource(normalIconId);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                params.leftMargin = 4;
                params.rightMargin = 4;
                // A single advertisement gets no dots at all, which is why bannerPageListener
                // returns early for one page.
                if (dotViews.length > 1) {
                    dotsLayout.addView(imageView, params);
                }
            }

            bannerPages = new ArrayList<>();
            bannerSize = dataAdd.size();
            for (int i = 0; i < bannerSize; i++) {
                View pageView = LayoutInflater.from(this).inflate(R.layout.layout_image_banner, null);
                RoundImageView imageView1 = (RoundImageView) pageView.findViewById(R.id.messageImage);
                imageView1.setAdjustViewBounds(true);
                final NavigationImgBean item = dataAdd.get(i);
                // A null entry still gets a page and the click listener, but with no tag set the
                // click does nothing.
                imageView1.setOnClickListener(itemClickListener);
                if (item != null) {
                    imageView1.setTag(item);
                    imageView1.setType(1);
                    loadImage(imageView1, item.getImg());
                }

                bannerPages.add(pageView);
            }

            // The same adapter is reused across calls; setViews swaps in the new page list before
            // the adapter is set on the pager again.
            bannerAdapter.setViews(bannerPages);
            bannerPager.setAdapter(bannerAdapter);
            bannerPager.setOnTouchListener(bannerTouchListener);
            bannerPager.setOnPageChangeListener(bannerPageListener);

            setScrollSpeed(bannerPager);
            bannerPager.setCurrentItem(0, true);
            // Any pending message 4 is removed first, so only one notice tick is queued after
            // this.
            handler7.removeMessages(4);
            int delay = 2000;
            handler7.sendEmptyMessageDelayed(4, delay);
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    private synchronized void updateProgress(boolean showLoading, int value) {
        if (showLoading || loadingDialog4 == null) {
            if (loadingDialog4 != null && loadingDialog4.isShowing()) {
                loadingDialog4.dismiss();
            }
            loadingDialog4 = new ProgressDialog(MainHappinessActivity.this);
            loadingDialog4.setTitle("正在下载...");
            loadingDialog4.setMax(100);
            loadingDialog4.setIndeterminate(false);
            loadingDialog4.setCancelable(false);
            loadingDialog4.setProgress(0);
            loadingDialog4.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            loadingDialog4.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (loadingDialog4 != null && loadingDialog4.isShowing()) {
                                loadingDialog4.setProgress(0);
                                loadingDialog4.dismiss();
                                loadingDialog4 = null;
                            }
                        }
                    }
                    return false;
                }
            });
            loadingDialog4.show();
        } else {
            if (loadingDialog4 != null) {
                loadingDialog4.setProgress(value);
            }
        }
    }

    /**
     * viewTag is the image URL; a new FinalBitmap is created from this activity on each call.
     */
    private void loadImage(ImageView imageView, String viewTag) {
        FinalBitmap fb = FinalBitmap.create(this);
        fb.display(imageView, viewTag);

    }

    /**
     * Wraps imageCache in Volley's ImageLoader.ImageCache interface so bitmaps can be read and
     * stored by URL.
     */
    private void initImageCache() {
        imageCache = new LruCache<String, Bitmap>(20);
        volleyImageCache = new ImageLoader.ImageCache() {

            @Override
            public Bitmap getBitmap(String url) {
                return imageCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                imageCache.put(url, bitmap);

            }
        };
    }

    /**
     * Requests the position 8 advertisements for the current city, but only when LoadingManager
     * reports a network; without one nothing is sent and none of the follow-up requests below run.
     */
    private void requestAdvertisement() {
        if (LoadingManager.getInstance(this).ensureNetwork()) {
            AjaxParams params = new AjaxParams();
            params.put("position", "8");
            params.put("city", "" + MyApplication.getInstance().cityCode);
            params.put("software", "2");
            String url = "https://api.passenger-service.example/xxx/index.php/Sectionpa_v_1/index/advertisement";
            postRequest(url, params, new AjaxCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    Log.e("onSuccess", "onSuccess: -------" + s);

                    // Both lists are reused but emptied first, so each reply replaces the previous
                    // content and a reply without data leaves them empty.
                    if (advertisementList == null) {
                        advertisementList = new ArrayList<>();
                    } else {
                        advertisementList.clear();
                    }
                    if (noticeList == null) {
                        noticeList = new ArrayList<>();
                    } else {
                        noticeList.clear();
                    }

                    // A null reply, a missing data field or a missing array leaves the matching
                    // list empty; array entries that are not JSON objects are skipped.
                    if (s != null) {
                        String data = JsonParser.getInstance().getField(s, "data");
                        if (data != null) {
                            JsonArray array = JsonParser.getInstance().getFieldArray(data, "advertisement");
                            if (array != null && array.size() > 0) {
                                for (JsonElement elment : array) {
                                    if (elment.isJsonObject()) {
                                        advertisementList.add(JsonParser.getInstance().fromJson(elment, NavigationImgBean.class));
                                    }
                                }
                            }
                            array = JsonParser.getInstance().getFieldArray(data, "notice");
                            if (array != null && array.size() > 0) {
                                for (JsonElement elment : array) {
                                    if (elment.isJsonObject()) {
                                        noticeList.add(JsonParser.getInstance().fromJson(elment, NavigationImgBean.class));
                                    }
                                }
                            }
                        }
                    }

                    int duration = 5000;
                    // The banner is shown only while autoPlay holds, so after the user dismissed
                    // it fresh replies only update the lists.
                    if (autoPlay && advertisementList != null && advertisementList.size() > 0) {
                        showBanner(advertisementList);
                        // When there are notices and the loop may run, any queued message 4
                        // (including the 2000 ms one from showBanner) is replaced by one due in
                        // 5000 ms.
                        if (noticeList != null && noticeList.size() > 0 && isActive && isBannerPaused) {
                            handler7.removeMessages(4);
                            handler7.sendEmptyMessageDelayed(4, duration);
                        }
                    }
                    // Unless launched with isUpdate, success and failure alike go on to the popup
                    // ad and the update check; checkUpdate can request the popup ad again, and
                    // guideDialog's isShowing check keeps a second reply from rebuilding an open
                    // popup.
                    if (!isUpdate) {
                        requestPopupAd();//弹窗广告
                        // Passed an empty version name and isForced false, so a newer install code
                        // found here can only lead to the dismissible dialog, never the forced
                        // update screen.
                        checkUpdate(MainHappinessActivity.this, updateLink, updateInfo, "", false);//检测版本更新
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    super.onFailure(t, strMsg);
                    if (!isUpdate) {
                        requestPopupAd();//弹窗广告
                        checkUpdate(MainHappinessActivity.this, updateLink, updateInfo, "", false);//检测版本更新
                    }
                }
            });
        }
    }

    /**
     * 请求弹窗广告图片
     */
    final void requestPopupAd() {
        // Same endpoint and parameters as the banner request except position 1; the reply goes to
        // popupAdCallback, and without a network no popup can appear.
        if (LoadingManager.getInstance(this).ensureNetwork()) {
            AjaxParams params = new AjaxParams();
            params.put("position", "1");
            params.put("city", "" + MyApplication.getInstance().cityCode);
            params.put("software", "2");
            String url = "https://api.passenger-service.example/xxx/index.php/Sectionpa_v_1/index/advertisement";
            postRequest(url, params, popupAdCallback);

        }
    }

    /**
     * Sends this build's install code and the city; the reply goes to versionCallback. Unlike the
     * advertisement requests, no network check is made first.
     */
    private void requestVersion() {

        AjaxParams params = new AjaxParams();
        params.put("version", "安卓乘客端");
        params.put("install_code", String.valueOf(DownloadConfig.installCode));
        params.put("city_id", String.valueOf(MyApplication.getInstance().cityCode));
        String url = "https://api.passenger-service.example/xxx/index.php/Sectionpa_v_1/Common/getVersionNew";
        postRequest(url, params, versionCallback);
    }

    final void dismissProgressDialog() {
        if (loadingDialog4 != null) {
            loadingDialog4.dismiss();
        }
    }

    /**
     * 版本更新
     */
    private AjaxCallBack<String> versionCallback = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String data) {
            super.onSuccess(data);
            try {
                String vc_versionname = JsonParser.getInstance().getField(data,
                        "vc_versionname");
                String vc_status = JsonParser.getInstance().getField(data,
                        "vc_status");
                String vc_isforceupdate = JsonParser.getInstance().getField(
                        data, "vc_isforceupdate");
                String vc_content = JsonParser.getInstance().getField(data,
                        "vc_content");
                String updatePath = JsonParser.getInstance().getField(data,
                        "vc_downloadurl");
                // The reply's install_code is the newest version; checkUpdate compares it with ours.
                String latestCode = JsonParser.getInstance().getField(data, "install_code");
                if (latestCode != null) {
                    // latestVersion is the number checkUpdate compares with
                    // DownloadConfig.installCode; titleId is given the same value.
                    DownloadConfig.latestVersion = Integer.parseInt(latestCode);
                    DownloadConfig.titleId = DownloadConfig.latestVersion;
                    updateLink = updatePath;// the later checkUpdate calls offer the same download
                    updateInfo = vc_content;
                }
                // Example: vc_status "1", a non-empty download URL and install_code 42 against our
                // 40 lead to the dialog, or to UpdateAppActivity when vc_isforceupdate is "1".
                // Without install_code, latestVersion keeps whatever value it already had and
                // checkUpdate decides on that.
                if (updatePath != null && !updatePath.isEmpty() && "1".equals(vc_status)) {
                    // 提示更新
                    checkUpdate(MainHappinessActivity.this, updatePath,
                            vc_content, vc_versionname, "1".equals(vc_isforceupdate));
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onFailure(Throwable t, String strMsg) {
            super.onFailure(t, strMsg);
        }
    };

    /**
     * Closes the left drawer whatever the index; onActivityResult calls it with 0 before handing a
     * payment result to the home fragment.
     */
    @Override
    public void onIndexSelected(int index) {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * 检测更新 activity 上下文 url 下载路径 content 更新信息
     */
    public void checkUpdate(Context activity, String url, String content,
                            String currentVersion, boolean isForced) {
        // Decides only on install codes; url, content and currentVersion just fill the screen or
        // dialog. If ours is lower than latestVersion, a forced update opens UpdateAppActivity and
        // finishes the given activity through MyApplication (so activity must be an Activity for
        // the cast), otherwise the dismissible dialog appears. When up to date the popup ad is
        // requested. Example: 40 against 42 with isForced false shows showUpdateDialog.
        int currentInstallCode = DownloadConfig.installCode;
        int latestInstallCode = DownloadConfig.latestVersion;
        if (currentInstallCode < latestInstallCode) {
            if (isForced) {
                Intent it = new Intent(activity, UpdateAppActivity.class);
                it.putExtra("isForcedUpdate", isForced);
                it.putExtra("downPath", url);
                it.putExtra("updateContent", content);
                it.putExtra("versionName", currentVersion);
                startActivity(it);
                if (isForced) {
                    MyApplication.getInstance().finishActivity((Activity) activity);
                }
            } else {
                showUpdateDialog(content, url, currentVersion);
            }
        } else {
            requestPopupAd();//弹窗广告
        }

    }

    /**
     * Adds the home and menu fragments under fixed tags in two separate transactions; commit only
     * schedules each transaction, so the fragments are attached after this method returns. A new
     * HappinessHomeFragment is created on every call.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (homeFragment != null) {
            if (fm.getFragments().contains(homeFragment))
                fm.getFragments().remove(homeFragment);
        }
        homeFragment = new HappinessHomeFragment();
        transaction.add(R.id.home_fragment_container, homeFragment,
                homeTag);
        transaction.commit();

        FragmentTransaction transaction2 = getSupportFragmentManager()
                .beginTransaction();
        menuFragment = new MenuFragment();
        transaction2.add(R.id.menu_fragment_container, menuFragment,
                menuTag);
        transaction2.commit();
    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * Shows a notification event in the shared dialog at 90% of the screen width. A message whose
     * link starts with "http" is drawn underlined in blue; tapping the message opens any non-empty
     * link in WebActivity and closes the dialog.
     */
    protected void showSystemNotification(final SystemNotificationDataEvent data) {
        if (notificationDialog != null) {
            notificationDialog.dismiss();
        }
        // The dialog is built only once; the dismiss above takes the old content off screen before
        // show() and setContentView install the new layout.
        if (notificationDialog == null) {
            notificationDialog = new AlertDialog.Builder(getActivityContext()).create();
        }
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.show();
        View mView = LayoutInflater.from(getActivityContext()).inflate(R.layout.layout_notification_system, null);

        TextView titleView = (TextView) mView.findViewById(R.id.textview_title_message_alert_dialog);
        TextView textViewmessage = (TextView) mView
                .findViewById(R.id.textview_message_alert_dialog);
        TextView textViewCancel = (TextView) mView
                .findViewById(R.id.textview_cancel_alert_dialog);
        // A null title or message leaves the text of the inflated layout in place.
        if (data.getTitle() != null) {
            titleView.setText(data.getTitle());
        }
        if (data.getMsg() != null) {
            String link = data.getLink();
            if (!TextUtils.isEmpty(link) && link.startsWith("http")) {
                textViewmessage.getPaint().setUnderlineText(true);
                textViewmessage.getPaint().setAntiAlias(true);
                textViewmessage.setTextColor(ContextCompat.getColor(getActivityContext(), R.color.blue));
            } else {
                textViewmessage.getPaint().setUnderlineText(false);
                textViewmessage.setTextColor(ContextCompat.getColor(getActivityContext(), R.color.pickerview_divider_color));
            }
            textViewmessage.setText(data.getMsg());
        }
        textViewmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap opens the link whenever it is non-empty, even when it does not start
                // with "http" and was therefore drawn in the plain style.
                if (!TextUtils.isEmpty(data.getLink())) {
                    Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                    intent.putExtra("webUrl", data.getLink());
                    startActivity(intent);
                }
                notificationDialog.dismiss();
            }
        });
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.dismiss();
            }
        });
        Window window = notificationDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double rate = 0.9;
        // Example: a 1080 px wide display gives a 972 px wide dialog.
        lp.width = (int) (dm.widthPixels * rate);
        window.setAttributes(lp);
        window.setContentView(mView);
    }

    /**
     * Stops the notice loop when there are notices, then, if online, opens the notification centre
     * page in WebActivity. The page id is the stored uid followed by a random number from 1000 to
     * 9999; for example uid 57 and a draw of 3021 give 573021. With no stored uid the id starts
     * with the text null.
     */
    @Override
    public void onCountChanged(int count) {
        if (noticeList != null
                && noticeList.size() > 0) {
            isBannerPaused = false;
            handler7.removeMessages(4);
        }
        if (isNetworkConnected()) {
            StringBuilder builder = new StringBuilder();
            builder.append(getUid()).append(
                    new SecureRandom().nextInt(9000) + 1000);
            String token = builder.toString();
            Intent intent = new Intent(getActivityContext(), WebActivity.class);
            intent.putExtra("webUrl", "https://api.passenger-service.example/xxx/index.php/Kims_volume/Notice/notification_center/id/" + token);
            startActivity(intent);
        }
    }

    /**
     * Saves the driver payload in the orRecord preferences after normalising date.type: a type of
     * 2, 3, 4 or any value in R.array.carTypeIds is kept, anything else becomes 2. For example "7"
     * not in that array is stored as 2. orderIsGetOn is reset to false, and any exception before
     * commit leaves the stored record unchanged.
     */
    protected void saveOrderRecord(String driverData) {
        int type = 2;
        try {
            SharedPreferences sp = getSharedPreferences("orRecord",
                    Context.MODE_PRIVATE);

            String data2 = driverData;
            String da = JsonParser.getInstance().getField(data2, "date");
            String typeStr = JsonParser.getInstance().getField(da, "type");
            if (typeStr != null && !typeStr.equals("")) {
                if (typeStr.equals(String.valueOf(2))
                        || typeStr.equals(String.valueOf(3))
                        || typeStr.equals(String.valueOf(4))
                        || isCarTypeInArray(typeStr)) {
                    type = Integer.parseInt(typeStr);
                }
            }
            JSONObject jobject = new JSONObject(driverData);
            JSONObject jobject2 = new JSONObject(da);
            jobject2.remove("type");
            // The type is written back as an int, replacing whatever form the payload used.
            jobject2.put("type", type);
            jobject.remove("date");
            jobject.put("date", jobject2);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("orderReRecord", jobject.toString());
            edit.putBoolean("orderIsGetOn", false);
            // commit writes synchronously, so the record is stored before onNewIntent starts
            // WaitingDriverActivity.
            edit.commit();

        } catch (Exception e) {
        }
    }

    /**
     * Compares typeStr with the decimal text of each id, so "05" does not match 5; an empty array
     * never matches.
     */
    protected boolean isCarTypeInArray(String typeStr) {

        boolean is = false;
        int[] carTypeIds = getResources().getIntArray(R.array.carTypeIds);
        for (int id : carTypeIds) {
            if (String.valueOf(id).equals(typeStr)) {
                is = true;
                break;
            }
        }
        return is;
    }

    /**
     * Routes the base class's GET requests through AuthHttpManager.
     */
    @Override
    protected void get(String url, final AjaxCallBack callBack) {
        new AuthHttpManager(this).get(url, callBack);
    }

    /**
     * 行政区域查询
     */
    public void searchDistrict() {
        //搜索工具类
        DistrictSearch search = new DistrictSearch(this);
        //查询条件类
        DistrictSearchQuery query = new DistrictSearchQuery();
        //设置搜索区域名
        query.setKeywords("重庆");
        //设置关键字级别为省
        query.setKeywordsLevel("province");
        //是否返回边界值
        query.setShowBoundary(true);
        //设置查询条件
        search.setQuery(query);
        //设置监听事件
        search.setOnDistrictSearchListener(this);
        //开始异步搜索
        search.searchDistrictAnsy();
    }

    /**
     * Returns null when no uid has been stored.
     */
    protected String getUid() {
        return getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid", null);
    }

    private void showShortToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows one notice from the server's notice list.
     */
    private void showAnnouncement(String content) {
        // content is a notice entry's img field, as handler7 passes it.
        Toast.makeText(this, content, Toast.LENGTH_LONG).show();
    }

    /**
     * Only logs the result: on success it walks each returned district, its sub-districts and the
     * level below, logging every adcode and name. Nothing is stored, and any other error code is
     * ignored.
     */
    @Override
    public void onDistrictSearched(DistrictResult districtResult) {
        //返回1000，代表成功。
        if (districtResult.getAMapException().getErrorCode() == AMapException.CODE_AMAP_SUCCESS) {
            //获取查询区域
            ArrayList<DistrictItem> districtItemList = districtResult.getDistrict();
            for (int i = 0; i < districtItemList.size(); i++) {
                //获取该区域码
                String citycode = districtItemList.get(i).getAdcode();
                //获取该区域名称
                String cityname = districtItemList.get(i).getName();

                Log.e("----行政区域CODE" + i + ":", "编码:" + citycode + "name:" + cityname);
                //获取下级行政区
                List<DistrictItem> districtItemList1 = districtItemList.get(i).getSubDistrict();
                for (int j = 0; j < districtItemList1.size(); j++) {
                    String citycode1 = districtItemList1.get(j).getAdcode();
                    String cityname1 = districtItemList1.get(j).getName();
                    Log.e("----行政区域CODE" + j + ":", "编码:" + citycode1 + "name:" + cityname1);
                    List<DistrictItem> districtItemList2 = districtItemList1.get(j).getSubDistrict();
                    //遍历获取下下级行政区编码
                    for (int g = 0; g < districtItemList2.size(); g++) {
                        String citycode2 = districtItemList2.get(g).getAdcode();
                        String cityname2 = districtItemList2.get(g).getName();
                        Log.e("----行政区域CODE" + g + ":", "编码:" + citycode2 + "name:" + cityname2);
                    }
                }

            }
        }
    }

    /**
     * Opens the left drawer from code; the locked-closed mode set in initWidgets stops the user
     * from swiping it open but not this call.
     */
    @Override
    public void onRefresh() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity;
    }

    /**
     * Order matters: the three lists exist before any reply arrives, the launch extras are read
     * before the requests whose callbacks test isUpdate and floatTag, and bitmapLoader and the
     * banner views are ready before popupAdCallback or showBanner use them. requestVersion runs
     * last and alongside the popup request.
     */
    @Override
    protected void initData() {
        advertisementList = new ArrayList<>();
        noticeList = new ArrayList<>();
        popupList = new ArrayList<>();

        requestPermissionsByCode(129);

        useDarkStatusBar = false;

        searchDistrict();

        floatTag = getIntent().getBooleanExtra("floatTag", false);//开起页判断

        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        updateInfo = getIntent().getStringExtra("updateInfo");
        updateLink = getIntent().getStringExtra("updateLink");

        initImageCache();
        bitmapLoader = FinalBitmap.create(getActivityContext());

        bannerAdapter = new ViewPagerAdapter(bannerPages);
        // Inflated without a parent and added over the full activity content by addContentView
        // below.
        bannerView = LayoutInflater.from(this).inflate(R.layout.activity_home_banner, null);
        bannerView.setVisibility(View.GONE);// over the home, shown once showBanner has filled it
        addContentView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dotsLayout = (LinearLayout) bannerView.findViewById(R.id.dots);
        bannerPager = (ViewPager) bannerView.findViewById(R.id.viewpager);
        ImageView closeBtn = (ImageView) bannerView.findViewById(R.id.close_image);
        closeBtn.setOnClickListener(bannerClickListener);

        if (isUpdate) {
            requestPopupAd();
        } else {
            requestPopupAd();
        }
        requestVersion();
    }

    /**
     * The banner request is sent here; registering with EventBus enables notificationSystem, and
     * onDestroy unregisters.
     */
    @Override
    protected void initListeners() {
        requestAdvertisement();
        EventBus.getDefault().register(this);
    }

    /**
     * Locked closed, the drawer cannot be swiped open; only onRefresh opens it and onIndexSelected
     * closes it.
     */
    @Override
    protected void initWidgets() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
        });
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    protected void loadData() {

    }

    /**
     * Accepts only broadcasts of this action from senders holding
     * MyApplication.MESSAGE_PERMISSION.
     */
    public void registerMainReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dralelia.android.MainActivity");
        registerReceiver(mainReceiver, filter, MyApplication.MESSAGE_PERMISSION, null);
    }

    /**
     * Each broadcast re-subscribes the MQTT topics, and a non-empty notifytoken extra is stored as
     * us_token in the user_id preferences.
     */
    private BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            subscribeMqttTopics();
            getSharedPreferences("is_exit", Context.MODE_PRIVATE).getBoolean("is_exit", false);
            String token = intent.getStringExtra("notifytoken");
            if (token != null && !token.isEmpty()) {
                SharedPreferences prefs = getSharedPreferences("user_id",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor e = prefs.edit();
                e.putString("us_token", token);
                e.commit();
            }
        }
    };

    /**
     * Builds the topic list from stored profile values and the city group. Example: us_Auth "1",
     * us_sex "1" and cityGroupCode 3 give passenger/girl, passenger/girl/city/3 and
     * passenger/notice/city/3; with cityGroupCode 0 only passenger/girl remains, and with neither
     * an empty array is passed.
     */
    public void subscribeMqttTopics() {
        List<String> topics = new ArrayList<String>();
        SharedPreferences prefs = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        String us_auth = prefs.getString("us_Auth", null);
        String us_sex = prefs.getString("us_sex", null);
        if (us_auth != null && us_auth.equals("1")) {
            if (us_sex != null && us_sex.equals("1")) {
                topics.add("passenger/girl");
                // A group code of zero or below adds no city topics.
                if (MyApplication.cityGroupCode > 0) {
                    topics.add("passenger/girl/city/" + MyApplication.cityGroupCode);
                }
            }
        }

        if (MyApplication.cityGroupCode > 0) {
            topics.add("passenger/notice/city/" + MyApplication.cityGroupCode);
        }

        MqttService.setSubscribeMqtt(topics.toArray(new String[0]));
    }

    /**
     * Returns the same listener that onActivityResult passes to Tencent.onActivityResultData, so
     * share results reach its toasts.
     */
    @Override
    public IUiListener getShareListener() {
        return tencentListener;
    }


    /**
     * A cancelled share shows nothing; completion and error each show a short toast.
     */
    public IUiListener tencentListener = new IUiListener() {

        @Override
        public void onComplete(Object o) {
            showShortToast(R.string.share_success);
        }

        @Override
        public void onError(UiError uiError) {
            showShortToast(R.string.share_err);
        }

        @Override
        public void onCancel() {

        }

    };

    /**
     * EventBus delivers this on the main thread, which showSystemNotification needs since it
     * builds and shows views; null events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notificationSystem(SystemNotificationDataEvent data) {
        if (data != null) {
            showSystemNotification(data);
        }
    }

    /**
     * Bound to the thread that creates the activity. Message 4 picks a notice and shows its img
     * text as a toast, then may re-post itself after 5000 ms; message 5 stops that loop; message
     * 30 hides the banner overlay if it is visible.
     */
    public Handler handler7 = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 4 && noticeList != null && noticeList.size() > 0) {
                int index = 0;
                // With one notice the index is 0 without drawing; otherwise nextInt gives 0 to
                // size-1, for example 0, 1 or 2 for three notices.
                if (noticeList.size() > 1) {
                    index = new Random().nextInt(noticeList.size());
                }
                NavigationImgBean item = noticeList.get(index);
                String content = item.getImg();
                // A new text is shown and sets isBannerPaused false, which stops the re-post
                // below; a null text or the same object as lastMessage sets it true and the loop
                // tries again in 5000 ms. So the loop ends after showing one notice that differs
                // from the last.
                if (content != null && content != lastMessage) {
                    showAnnouncement(content);
                    isBannerPaused = false;
                    lastMessage = content;
                } else {
                    isBannerPaused = true;
                }
                int duration = 5000;
                if (noticeList.size() > 0 && isActive && isBannerPaused) {
                    handler7.removeMessages(4);
                    handler7.sendEmptyMessageDelayed(4, duration);
                }
            } else if (msg.what == 5) {
                if (noticeList != null
                        && noticeList.size() > 0) {
                    isBannerPaused = false;
                    handler7.removeMessages(4);
                }
            } else if (msg.what == 30) {
                if (bannerView != null && bannerView.getVisibility() == View.VISIBLE) {
                    bannerView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Every result first goes to Tencent.onActivityResultData for share flows, then is handled by
     * request code: 4095 reads a picked contact's number and opens an SMS composer to it, and 8738
     * with result 8739 turns a toPayFeeResult payload into a saved order record and hands it to
     * the home fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, tencentListener);

        Log.d("tedu", "ACTIVITY" + requestCode);
        if (requestCode == 4095) {
// 处理发送Message短信到选择联系人界面之后的的返回数据
            if (resultCode == RESULT_OK) {
                // managedQuery ties the cursor to the activity's lifecycle, which is why it is not
                // closed here.
                Cursor c = managedQuery(data.getData(), null, null, null, null);
                c.moveToFirst();
// 取得联系人电话号码
                String phoneNumber = readContactPhone(c);
                Log.d("tedu", "onActivityResult: " + phoneNumber);
// 发送Message到给获取的手机号码
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
                // When readContactPhone finds no matching number, the URI is just smsto: with
                // nothing after it.
                smsIntent.setData(Uri.parse("smsto:" + phoneNumber));
                startActivity(smsIntent);
            }
        } else if (requestCode == 8738) {
            if (resultCode == 8739) {


                String dataStr = data.getStringExtra("toPayFeeResult");
                if (dataStr != null && !dataStr.equals("") && homeFragment != null) {
                    onIndexSelected(0);
                    // The payload is nested: data holds type and driver_info, driver_info holds
                    // date, and date holds oid. The saved record is data with date replaced by
                    // that date object carrying data's type, plus oid copied to the top level.
                    String dataData = JsonParser.getInstance().getField(dataStr, "data");
                    String dataDriverInfo = JsonParser.getInstance().getField(dataData, "driver_info");
                    String dataDate = JsonParser.getInstance().getField(dataDriverInfo, "date");
                    String dataType = JsonParser.getInstance().getField(dataData, "type");
                    String dataOid = JsonParser.getInstance().getField(dataDate, "oid");
                    try {
                        JSONObject jobject = new JSONObject(dataData);
                        JSONObject jobject2 = new JSONObject(dataDate);
                        jobject2.remove("type");
                        // Unlike saveOrderRecord, type is stored as the text read from the
                        // payload, with no 2/3/4 check.
                        jobject2.put("type", dataType);
                        jobject.remove("date");
                        jobject.put("date", jobject2);
                        jobject.put("oid", dataOid);
                        SharedPreferences sp = getSharedPreferences("orRecord",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("orderReRecord", jobject.toString());
                        edit.putBoolean("orderIsGetOn", false);
                        edit.commit();
                        // The fragment receives the whole original string, not the rebuilt record;
                        // a failure anywhere above in the try skips both the save and this call.
                        homeFragment.toPayFeeInfo(null, dataStr);
                    } catch (Exception err) {
                    }

                }

            }
        } else if (requestCode == 39219 && resultCode == 39220) {
            if (homeFragment != null) {
                CarType carType = (CarType) data
                        .getSerializableExtra("car_type");
                float distance = data.getFloatExtra("distanceNum", 0f);
                long time = data.getLongExtra("time", 0);

                if (carType != null) {

                }
            }
        } else {
            if (resultCode == Activity.RESULT_OK && requestCode == 0) {
                try {
                    ContentResolver contactContent = getContentResolver();
                    Uri contactUri = data.getData();
// 以下查询条件跟电话的查询条件一样
                    Cursor nameCursor = getContentResolver().query(contactUri, null, null, null, null);
                    nameCursor.moveToFirst();
                    String columnName = ContactsContract.Contacts.DISPLAY_NAME;
                    int nameCol = nameCursor.getColumnIndex(columnName);
                    nameCursor.getString(nameCol);
                    int contactId = nameCursor.getColumnIndex(ContactsContract.Contacts._ID);
                    String id = nameCursor.getString(contactId);

                    Cursor cont = contactContent.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{String.valueOf(id)}, null);
                    while (cont.moveToNext()) {
                        String pNumber = cont.getString(cont
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                        if (pNumber != null && !pNumber.equals("")) {
                            break;
                        }
                    }
                } catch (Exception ex) {
                    Log.e("MainActivity", "onActivityResult: 未能获取到电话号码-----");
                }
            }
        }
    }

    /**
     * Queries the Phone table for rows whose CONTACT_ID matches the id read from the picked row,
     * and returns the number of the last row whose TYPE is 2. Returns an empty string when the
     * contact has no phone number or no row has that type.
     */
    private String readContactPhone(Cursor cursor) {
        int phoneNum = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
        String result = "";
        if (phoneNum > 0) {
// 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
            String contactId = cursor.getString(idColumn);
// 获得联系人电话的cursor
            Cursor phone = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{String.valueOf(contactId)}, null);
            if (phone.moveToFirst()) {
                // Later matches overwrite earlier ones, so with two numbers of type 2 the last row
                // wins.
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);
                    int typeindex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int phone_type = phone.getInt(typeindex);
                    String phoneNumber = phone.getString(index);
                    switch (phone_type) {
                        case 2:
                            result = phoneNumber;
                            break;
                    }
                }
                // The phone cursor is closed here only after it had at least one row.
                if (!phone.isClosed()) {
                    phone.close();
                }
            }
        }
        return result;
    }

    /**
     * Tears down in order: analytics process hook, the home fragment's map, an
     * AllServicesEvent(true, null) posted on EventBus, then unregistering, where any exception is
     * ignored, and finally the base class.
     */
    @Override
    protected void onDestroy() {
        MobclickAgent.onKillProcess(MainHappinessActivity.this);
        if (homeFragment != null) {
            homeFragment.onDestoryMap();
        }
        EventBus.getDefault().post(new AllServicesEvent(true, null));
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception err) {
        }
        super.onDestroy();
    }


    /**
     * Back needs two presses less than 2000 ms apart: the first shows a hint and records the time,
     * the second finishes this activity through MyApplication and ends the process with
     * System.exit(0). Example: presses at 10,000 and 11,500 ms exit; at 10,000 and 12,500 ms the
     * second only shows the hint again. While homeFragment is null, back does nothing here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long currentTimeMillis = System.currentTimeMillis();
                if (homeFragment != null) {
                    if (currentTimeMillis - lastBackPressTime > 2000) {
                        Toast.makeText(MainHappinessActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                        lastBackPressTime = currentTimeMillis;
                    } else {
                        MyApplication.getInstance().finishActivity(this);
                        System.exit(0);
                    }
                }
                break;
            case KeyEvent.KEYCODE_HOME:
                homePressed = true;
                Log.e("dev", "keyHome" + homePressed);
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * A toPayFeeResult extra goes through the same 8738/8739 branch of onActivityResult. A status
     * equal to the already_get_on string saves the driver payload and opens WaitingDriverActivity
     * with it; both can happen for one intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // WaitingDriverActivity hands over the bill at the trip's end, as trip records do (8739)
        if (intent.getStringExtra("toPayFeeResult") != null) {
            onActivityResult(8738, 8739, intent);
        }
        String status = intent.getStringExtra("status");
        String driverData = intent.getStringExtra("driver");
        if (status != null
                && status.equals(getString(R.string.already_get_on))) {
            saveOrderRecord(driverData);
            Intent intent2 = new Intent(getActivityContext(), WaitingDriverActivity.class);
            intent2.putExtra("driverData", driverData);
            startActivity(intent2);
        }
    }


    /**
     * Pauses analytics and the home fragment's map; onResume resumes both.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (homeFragment != null) {
            homeFragment.onPauseMap();
        }
    }

    /**
     * Chains runtime permission requests: 123 asks for 125, 125 for 126, 126 for 127, and 127 ends
     * the chain, each step moving on whatever the answer. A result of 0 is
     * PackageManager.PERMISSION_GRANTED, so only a grant at 125 starts the MQTT service, and a
     * refusal or empty result at 123 shows a toast. Other codes, including 129 from initData, go
     * to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 通过requestCode 判断是哪个申请的返回
        switch (requestCode) {
            case 123:
                if (grantResults.length == 0 || grantResults[0] != 0) {
                    Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                }
                requestPermissionsByCode(125);
                break;
            case 125:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    MqttService.actionStart(MainHappinessActivity.this);
                }
                requestPermissionsByCode(126);
                break;
            case 126:
                requestPermissionsByCode(127);
                break;
            case 127:
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Does not call super and writes nothing, so no view or fragment state is saved into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Each resume re-subscribes the MQTT topics, so changes to us_Auth, us_sex or the city group
     * take effect, and resumes the home fragment's map.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("tedu", "mainactivit: onresume");
        MobclickAgent.onResume(this);
        subscribeMqttTopics();
        getSharedPreferences("is_exit", Context.MODE_PRIVATE).getBoolean("is_exit", false);
        if (homeFragment != null) {
            homeFragment.onResumeMap();
        }
    }
}
