/*
 * Drives a ride-ordering home screen on top of a map-based parent fragment. It binds the order
 * panel's views and lets the user pick service type, passenger count, tip, boarding time and fee
 * options, and it shows car type, price, nearest-car arrival time and a broadcast banner. Option
 * state lives in view tags: summary views hold "1" or "2" for a closed or open panel, and option
 * rows hold "1"/"0" or "N_1"/"N_0" for selected or not; the update methods read those tags back to
 * restyle and animate. Clicks and server replies go to listener and callback objects built in
 * field initializers, and static forwarders expose several private helpers to code holding a
 * fragment reference. initViews must run before any method that touches views, and which car types
 * are open, banner state and user credentials are kept in shared preferences.
 */
package com.dralelia.android.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.route.RouteSearch;
import com.jzxiang.pickerview.a_2;
import com.jzxiang.pickerview.data.Type;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.CarChooseListener;
import com.dralelia.android.customControls.RoundedImageView;
import com.dralelia.android.view.CountTimeView;
import com.dralelia.android.view.WhewView;
import com.dralelia.control.callback.ThrottledClickListener;
import com.dralelia.control.net.NetworkStatus;
import com.dralelia.control.util.BitmapLoader;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.entity.AreaPositionBean;
import com.dralelia.model.entity.CarType;
import com.dralelia.model.json.JsonParser;
import com.dralelia.model.crypto.SecretTextCipher;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.core.Arrays;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Abstract base: subclasses supply the layout and listener setup, the reaction to a mode change,
 * the layout listener used after a zero price, and marker reset. Car choices arrive through
 * chooseCarInfo, and radio group changes arrive through onCheckedChanged.
 */
public abstract class HomePageFragment extends MapPoiAroundFragment implements RadioGroup.OnCheckedChangeListener,
        CarChooseListener {

    public static final int REQUEST_CODE_CAR_TYPE = 39219;
    public static final int RESPONSE_CODE_CAR_TYPE = 39220;

    protected TextView hintView;
    /** The chosen car type, as its id and as a number. */
    protected String carTypeId;
    /**
     * Set together with carTypeId in showCarTypeInfo; checkServiceAvailable, setInfoPanelVisible
     * and showNearestCarTime branch on this value.
     */
    protected int carTypeCode;
    protected ImageView locateButton;
    protected CheckBox firstOptionBox, secondOptionBox;
    protected RadioButton firstOptionRadio, secondOptionRadio;
    protected TextView serviceTypeView, passengerTypeView, timeOptionView, pickupOptionView;
    protected TextView tipSelectView, numberSelectView, boardingInfoView, taxiFeeView;
    protected LinearLayout serviceOptionsLayout;
    protected LinearLayout detailLayout;
    protected RelativeLayout serviceLayout;
    protected RadioGroup serviceTypeGroup, passengerTypeGroup;
    protected RelativeLayout timeLayout;
    protected RelativeLayout optionsLayout;
    protected TextView nearestCarView;
    protected TextView nearestTimeView;
    protected LinearLayout driverInfoLayout;
    protected FrameLayout broadcastLayout;
    protected TextView broadcastText;
    protected ImageView broadcastIcon;
    protected LinearLayout addressLayout;
    protected TextView modeTitleView;
    protected TextView callTypeView, carTypeNameView, predictMoneyView, predictDetailView;
    protected TextView noteHintView;
    protected TextView confirmView;
    protected EditText noteEdit;
    protected TextView bookingTimeView;
    protected RelativeLayout noteLayout;
    protected RelativeLayout modeLayout;
    protected RelativeLayout bookingTimeLayout;
    protected RelativeLayout priceLayout;
    protected LinearLayout noteContainerLayout;
    protected Button submitButton;
    protected LinearLayout tipLayout;
    protected LinearLayout sectionOneLayout, sectionTwoLayout;
    protected RelativeLayout tipDistanceLayout;
    protected LinearLayout taxiLayout, specialLayout;
    protected TextView denominationView;
    protected TextView driverNameView, driverCarNoView, driverStarView, driverScoreView, driverDistanceView;
    protected RatingBar driverRatingBar;
    protected RoundedImageView driverAvatarView;
    protected ImageView callIcon;
    protected String orderId;
    protected RelativeLayout estimateLayout;
    protected Button startButton;
    protected RadioButton typeRadioOne, typeRadioTwo, typeRadioThree;
    protected TextView typeOneView, typeDetailView, typeExtraView, typeSelectView;
    protected RelativeLayout dispatchLayout;
    protected Button confirmButton;
    protected TextView priceView;
    protected TextView priceUnitView;
    protected TextView priceSuffixView;
    protected TextView bookView;
    protected RelativeLayout cancelLayout;
    protected Button cancelButton;
    LinearLayout serviceSubLayout;
    protected TextView bottomHintView;
    protected ImageView specialIcon;
    protected View divider;
    protected ImageView carIcon1, carIcon2, carIcon3, carIcon4, carIcon5;
    protected CountTimeView countTimeView2;
    protected AlertDialog messageDialog;
    LinearLayout passengerOptionsLayout;
    Animation loadingAnimation, pulseAnimation, scaleInAnimation,
            scaleOutAnimation, fadeAnimation;
    private RelativeLayout hintLayout;
    private WhewView whewView;
    AlertDialog tipDialog;
    LinearLayout tipSelectLayout;
    private LinearLayout numberSelectLayout;
    private LinearLayout tipSelectOptions, numberSelectOptions;
    private TextView optionLabel1, optionLabel2, optionLabel3, optionLabel4,
            optionLabel5, optionLabel6, optionLabel7, optionLabel8;
    private ImageView loadingIcon;
    StringBuilder textBuilder;

    protected final int defaultState = 0x3;
    protected int optionState = 0;
    // 追加订单选项的操作类型
    protected final int modeTip = 768, modeNumber = 769, modeTime = 770, modeSayMore = 771;
    private final int stateOne = 0x0001, stateTwo = 0x0002, stateThree = 0x0003;
    private final int stateFour = 0x0004, stateFive = 0x0005, stateSix = 0x0006;
    // 选项面板的展开与收起状态
    private final int acceptCode = 0x0056, rejectCode = 0x0057;
    private final int successCode = 0x00c8;
    protected final int requestCodeA = 0x0032, requestCodeB = 0x0033;
    protected final String notesKey = "notesStr";

    /**
     * These listener and callback objects are built at field initialization with this fragment.
     * They exist before initViews and setListeners attach them to views and requests.
     */
    private ThrottledClickListener generalClickListener = new HomePageFragment$1(this);
    public ThrottledClickListener doubleClickListenerHome = new HomePageFragment$9(this);
    private View.OnClickListener optionClickListener = new HomePageFragment$10(this);
    private AjaxCallBack<String> checkOrderCallback = new HomePageFragment$11(this);
    private Handler uiHandler = new HomePageFragment$12(this);
    boolean firstOptionChecked = false, secondOptionChecked = false;
    private AjaxCallBack<String> tipCallback = new HomePageFragment$15(this);
    protected CompoundButton.OnCheckedChangeListener typeCheckedListener = new HomePageFragment$16(this);
    private AjaxCallBack<String> openStatusCallback = new HomePageFragment$2(this);
    private RouteSearch.OnRouteSearchListener routeSearchListener = new HomePageFragment$3(this);
    private Handler timerHandler = new HomePageFragment$4(this);

    protected final int dialogModeOne = 0x01;
    protected final int dialogModeTwo = 0x02;
    protected final int typeOne = 0x01, typeTwo = 0x02, typeThree = 0x03;
    protected final int typeFive = 0x05;

    private AjaxCallBack<String> taxiTypeImageCallback = new HomePageFragment$8(this);

    /**
     * Static forwarders that hand a fragment reference's call on to the matching private member;
     * each one only delegates and adds no logic.
     */
    static int toStateCode(HomePageFragment fragment, String s) {
        return fragment.toStateCode(s);
    }

    static Animation createAnimation(HomePageFragment fragment, int i) {
        return fragment.createAnimation(i);
    }

    static void animateOptionSelection(HomePageFragment fragment, int i, LinearLayout layout, TextView view, String s) {
        fragment.animateOptionSelection(i, layout, view, s);
    }

    static boolean isAnyChecked(HomePageFragment fragment, RadioGroup group) {
        return fragment.isAnyChecked(group);
    }

    static void updateTipOptions(HomePageFragment fragment, String s) {
        fragment.updateTipOptions(s);
    }

    static void updateNumberOptions(HomePageFragment fragment, String s) {
        fragment.updateNumberOptions(s);
    }

    static void updateBoardingOption(HomePageFragment fragment, String s) {
        fragment.updateBoardingOption(s);
    }

    static void updateTaxiFeeOption(HomePageFragment fragment, String s) {
        fragment.updateTaxiFeeOption(s);
    }

    /**
     * Flips a collapsible option panel. acceptCode tags the summary view "2" (open), shows the
     * open-state label and style, and grows target from zero to full size around its bottom
     * center. rejectCode tags it "1" (closed), shows newText, and shrinks target to zero around
     * the same pivot. Any other index leaves text and tag untouched.
     */
    private void animateOptionSelection(int index, LinearLayout target, TextView optionView, String newText) {
        if (index == acceptCode) {
            optionView.setTag("2");
            optionView.setText(getString(2131230959));
            optionView.setTextColor(getResources().getColor(2131558429));
            optionView.setBackgroundResource(2130837679);

            // 从底部中心展开
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
            scaleAnimation.setDuration(200);
            // fillAfter keeps the panel at its end scale once the 200 ms run finishes; without it
            // the view would snap back to its laid-out size after opening.
            scaleAnimation.setFillAfter(true);
            target.startAnimation(scaleAnimation);
        } else if (index == rejectCode) {
            optionView.setTag("1");
            optionView.setText(newText);

            // 向底部中心收起
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
            scaleAnimation.setDuration(200);
            scaleAnimation.setFillAfter(true);
            target.startAnimation(scaleAnimation);
        }
        // A GONE panel would not show the animation, so it is made visible. This also happens on
        // close, where the zero scale kept by fillAfter is what hides the panel.
        if (target.getVisibility() == View.GONE) {
            target.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 只改变选项的颜色和背景，1为选中，2为未选中
     */
    private void setOptionStyle(int flag, TextView view) {
        if (flag == 1) {
            view.setTextColor(getColorRes(2131558558));
            view.setBackgroundResource(2130837684);
        } else if (flag == 2) {
            view.setTextColor(getColorRes(2131558429));
            view.setBackgroundResource(2130837679);
        }
    }

    /**
     * Casts each child to RadioButton, so the group must hold only radio buttons; it returns on
     * the first checked one.
     */
    private boolean isAnyChecked(RadioGroup rg) {
        for (int i = 0; i < rg.getChildCount(); i++) {
            if (((RadioButton) (rg.getChildAt(i))).isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a summary view tag to the next action. "1" (closed) gives acceptCode, which opens the
     * panel; anything else, including "2", gives rejectCode, which closes it. Callers pass "1"
     * when the tag is null.
     */
    private int toStateCode(String str) {
        int state;
        if (str.equals("1")) {
            state = acceptCode;
        } else {
            state = rejectCode;
        }
        return state;
    }

    /**
     * Applies a tip value from the server. The option whose trimmed text equals text exactly is
     * styled selected and tagged "1", and the others are tagged "0". The summary view takes text
     * whether or not it matched; only its style differs. Null or empty input changes nothing.
     */
    private void updateTipOptions(String text) {
        if (text != null && !text.equals("")) {
            int lastSelectedIndex = -1;
            boolean isMatched = false;
            for (int m = 0; m < tipSelectOptions.getChildCount(); m++) {
                TextView textView = (TextView) tipSelectOptions.getChildAt(m);
                String selectText = textView.getText().toString().trim();
                if (selectText.equals(text)) {
                    setOptionStyle(1, textView);
                    textView.setTag("1");
                    lastSelectedIndex = m;
                    isMatched = true;
                } else {
                    setOptionStyle(2, textView);
                    textView.setTag("0");
                }
            }

            if (isMatched) {
                setOptionStyle(1, tipSelectView);
                tipSelectView.setText(text);
            } else {
                setOptionStyle(2, tipSelectView);
                tipSelectView.setText(text);
            }
            // 已选项之后的选项不可再点
            Log.e("HomePageFragment", "responseTip" + lastSelectedIndex);
            // With no match, lastSelectedIndex stays -1 and every option gets optionClickListener
            // again. Example with five options and a match at index 1: index 0 stays clickable,
            // index 1 shows as selected but loses its listener, and indexes 2 to 4 get the
            // disabled style and no listener.
            for (int m = 0; m < tipSelectOptions.getChildCount(); m++) {
                TextView disableTextView = (TextView) tipSelectOptions.getChildAt(m);
                if (lastSelectedIndex != -1 && m > lastSelectedIndex) {
                    disableTextView.setOnClickListener(null);
                    disableTextView.setTextColor(getResources().getColor(2131558469));
                    disableTextView.setBackgroundResource(2130837680);
                } else if (lastSelectedIndex == m) {
                    disableTextView.setOnClickListener(null);
                    disableTextView.setTextColor(getResources().getColor(2131558558));
                    disableTextView.setBackgroundResource(2130837684);
                } else {
                    disableTextView.setOnClickListener(optionClickListener);
                    disableTextView.setTextColor(getResources().getColor(2131558429));
                    disableTextView.setBackgroundResource(2130837679);
                }
            }
        }
    }

    /**
     * 检查订单状态
     */
    private void checkOrderStatus() {
        // Nothing is sent without a stored uid. The token is encrypted before it goes into the
        // request, and checkOrderCallback handles the reply.
        String uid = getUserId();
        if (uid != null && !uid.equals("")) {
            String token = getUserToken();
            AjaxParams ajaxParams = new AjaxParams();
            ajaxParams.put("uid", uid);
            ajaxParams.put("token", SecretTextCipher.getInstance().encrypt(token));
            Log.e("CHCKE_ENTER_ORDER_URL", "loading: ");
            postRequest("https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/order/checkorderstat",
                    ajaxParams, checkOrderCallback);
        }
    }

    protected void startLoadingAnimation() {
        // Any interpolator set in the resource is replaced by a linear one, so the loop runs at
        // constant speed.
        Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), 2130968608);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingIcon.startAnimation(rotateAnimation);
    }

    private void stopLoadingAnimation() {
        loadingIcon.clearAnimation();
    }

    // 根据服务端返回的人数选中相应选项
    private void updateNumberOptions(String number) {
        // Matching uses contains rather than equals, so every option whose text includes number is
        // styled selected. The last such option sets lastSelectedIndex and the summary text. Tags
        // take the form child count minus index, an underscore, then 1 or 0: with three options
        // and a match at index 1, index 0 gets "3_0", index 1 gets "2_1" and index 2 gets "1_0".
        // refreshOrderViews compares the prefix with the checked passenger tag, and
        // updateCarTypeSelection reads the suffix.
        if (number != null && !number.equals("")) {
            String lastSelectedText = null;
            int lastSelectedIndex = -1;
            boolean isMatched = false;
            for (int m = 0; m < numberSelectOptions.getChildCount(); m++) {
                TextView textView = (TextView) numberSelectOptions.getChildAt(m);
                String selText = textView.getText().toString().trim();
                if (selText.contains(number)) {
                    setOptionStyle(1, textView);
                    String tagValue = numberSelectOptions.getChildCount() - m + "_1";
                    textView.setTag(tagValue);
                    lastSelectedText = selText;
                    lastSelectedIndex = m;
                    isMatched = true;
                } else {
                    setOptionStyle(2, textView);
                    String tagValue = numberSelectOptions.getChildCount() - m + "_0";
                    textView.setTag(tagValue);
                }
            }

            // Without a match the summary shows the placeholder string rather than the raw number,
            // unlike updateTipOptions, which shows the raw text.
            if (isMatched && lastSelectedText != null) {
                setOptionStyle(1, numberSelectView);
                numberSelectView.setText(lastSelectedText);
            } else {
                setOptionStyle(2, numberSelectView);
                numberSelectView.setText(getStringRes(2131231074));
            }
            // 已选项之后的选项不可再点
            for (int m = 0; m < numberSelectOptions.getChildCount(); m++) {
                TextView disableTextView = (TextView) numberSelectOptions.getChildAt(m);
                if (lastSelectedIndex != -1 && m > lastSelectedIndex) {
                    disableTextView.setOnClickListener(null);
                    disableTextView.setTextColor(getResources().getColor(2131558469));
                    disableTextView.setBackgroundResource(2130837680);
                } else if (lastSelectedIndex == m) {
                    disableTextView.setOnClickListener(null);
                    disableTextView.setTextColor(getResources().getColor(2131558558));
                    disableTextView.setBackgroundResource(2130837684);
                } else {
                    disableTextView.setOnClickListener(optionClickListener);
                    disableTextView.setTextColor(getResources().getColor(2131558429));
                    disableTextView.setBackgroundResource(2130837679);
                }
            }
        }
    }

    /**
     * Sends the city code held in MyApplication, and taxiTypeImageCallback handles the reply.
     * setListeners calls this at its end, so each initViews run makes one request.
     */
    private void loadTaxiTypeImage() {
        MyApplication.getInstance();
        Log.e("HomeNavigationFragment", "getTaxiTypeImage:" + MyApplication.cityCode);
        AjaxParams ajaxParams = new AjaxParams();
        MyApplication.getInstance();
        ajaxParams.put("cityid", String.valueOf(MyApplication.cityCode));
        postRequest("https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/index/getPicture",
                ajaxParams, taxiTypeImageCallback);
    }

    // 值的格式为 "类型_内容"
    private void updateBoardingOption(String value) {
        // For types 1 to 3, value must have content after the underscore, because parts[1] is
        // read; "0" needs none. Example: "2_abc" splits into "2" and "abc", so the view shows the
        // second label, a newline, then abc. An unknown type leaves the text as it was, but the
        // tag is still replaced with the raw value.
        if (value != null && !value.equals("")) {
            String[] parts = value.split("_");
            if (parts[0].equals("0")) {
                setOptionStyle(2, boardingInfoView);
                boardingInfoView.setText(getStringRes(2131231079));
            } else if (parts[0].equals("1") && parts[1] != null) {
                setOptionStyle(1, boardingInfoView);
                SpannableString content = new SpannableString(getStringRes(2131231158) + "\n" + parts[1]);
                // The 11dp span covers characters 0 and 1, which sit at the start of the label
                // line, not in the content after the newline.
                content.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(getActivity(), 11.0F)), 0, 2,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                boardingInfoView.setText(content);
            } else if (parts[0].equals("2") && parts[1] != null) {
                setOptionStyle(1, boardingInfoView);
                SpannableString content = new SpannableString(getStringRes(2131231159) + "\n" + parts[1]);
                content.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(getActivity(), 11.0F)), 0, 2,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                boardingInfoView.setText(content);
            } else if (parts[0].equals("3") && parts[1] != null) {
                setOptionStyle(1, boardingInfoView);
                SpannableString content = new SpannableString(getStringRes(2131230985) + "\n" + parts[1]);
                content.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(getActivity(), 11.0F)), 0, 2,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                boardingInfoView.setText(content);
            }
            boardingInfoView.setTag(value);
        }
    }

    /**
     * A non-empty value marks the fee view selected and keeps the value in its tag. Null or empty
     * resets the view and stores "", so later tag reads get a string. Unlike setPlaceView, this
     * leaves the check boxes alone.
     */
    private void updateTaxiFeeOption(String value) {
        if (value != null && !value.equals("")) {
            setOptionStyle(1, taxiFeeView);
            taxiFeeView.setText(getStringRes(2131231073));
            taxiFeeView.setTag(value);
        } else {
            setOptionStyle(2, taxiFeeView);
            taxiFeeView.setText(getStringRes(2131231072));
            taxiFeeView.setTag("");
        }
    }

    private Animation createAnimation(int rid) {
        // Loads a fixed animation resource, makes it linear and attaches a listener object bound
        // to this fragment.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), 2130968609);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new HomePageFragment$13(this));
        return animation;
    }

    /**
     * 校验当前车型是否开放
     */
    protected boolean checkServiceAvailable() {
        // Maps carTypeCode to an index into the arrays that checkModeEnabled reads. Code 1 gives
        // 1; codes 2, 3, 4 or any code isOtherService accepts give 0; code 7 gives 2; any other
        // code keeps the default 1. Example: code 3 checks entry 0, and if that type is stored as
        // "0", message 0 is toasted and false comes back.
        int type = 1;
        String ftype = String.valueOf(carTypeCode);
        if (carTypeCode == typeOne) {
            type = 1;
        } else if (carTypeCode == typeTwo || carTypeCode == typeThree || carTypeCode == 4
                || isOtherService(ftype)) {
            type = 0;
        } else if (carTypeCode == 7) {
            type = 2;
        }
        return checkModeEnabled(type);
    }

    protected void dismissDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    /**
     * 获取手动选择的上车点信息
     */
    protected AreaPositionBean getSelectedArea() {
        // Builds the manually chosen boarding point from selectedAddressView. Its text becomes the
        // name, and its tag must be a String array of latitude then longitude. Returns null when
        // the view, its text or its tag is missing, so callers must handle null.
        AreaPositionBean bean = new AreaPositionBean();
        if (selectedAddressView == null
                || selectedAddressView.getText() == null
                || selectedAddressView.getTag() == null) {
            bean = null;
        } else {
            String address = selectedAddressView.getText().toString();
            String[] latLng = (String[]) selectedAddressView.getTag();
            bean.setName(address);
            bean.setLat(latLng[0]);
            bean.setLng(latLng[1]);
        }
        return bean;
    }

    protected void handleActionCode(int action) {
        // Only action 3 does anything, starting an order status check; other codes are ignored.
        switch (action) {
            case 3:
                checkOrderStatus();
                break;
            default:
                break;
        }
    }

    protected void showConfirmDialog(int action, MapCallback callback, String text, String today, String hot,
            String special) {
        // One tipDialog is reused for every call, so a second call replaces the first dialog's
        // content rather than stacking a new dialog. action picks the title and button texts for
        // modes 1, 2, 3 and 5; other values keep the layout's own texts.
        if (tipDialog == null) {
            tipDialog = new AlertDialog.Builder(getActivity()).create();
        }
        tipDialog.setCanceledOnTouchOutside(false);
        // Dismissing before show restarts the dialog when it is already on screen, so only one
        // copy is visible.
        tipDialog.dismiss();
        tipDialog.show();
        View view = LayoutInflater.from(getActivity()).
                inflate(2130903252, null);
        TextView titleView = (TextView) view.findViewById(2131690132);
        TextView cancelView = (TextView) view.findViewById(2131690133);
        TextView okView = (TextView) view.findViewById(2131690134);
        if (action == dialogModeOne) {
            titleView.setText(getString(2131231016));
            cancelView.setText(getString(2131231013));
            okView.setText(getString(2131231014));
        } else if (action == dialogModeTwo) {
            titleView.setText(getString(2131231178));
            cancelView.setText(getString(2131230997));
            okView.setText(getString(2131230996));
        } else if (action == 3) {
            titleView.setText(getString(2131231116));
            cancelView.setText(getString(2131230997));
            okView.setText(getString(2131231024));
        } else if (action == 5) {
            titleView.setText(getString(2131231157));
            cancelView.setText(getString(2131231013));
            okView.setText(getString(2131231014));
        }
        // Both button listeners hold action and callback; the confirm listener also gets the four
        // strings passed in.
        cancelView.setOnClickListener(new HomePageFragment$5(this, action, callback));
        okView.setOnClickListener(new HomePageFragment$6(this, action, callback, text, today, hot, special));
        // The custom view is set on the window after show(), once the dialog has built its own
        // content, so it takes the place of that content. The width is 90% of the screen: a 1080
        // px wide display gives 972 px.
        Window window = tipDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        double x = getActivity().getResources().getDisplayMetrics().widthPixels * 0.9;
        wl.width = (int) x;
        window.setAttributes(wl);
        window.setContentView(view);
    }

    /**
     * 提交订单的追加选项（小费、人数、时间、备注）
     */
    protected void submitOrderOption(int modeType, String typeValue) {
        // Does nothing unless isRequestAllowed passes. modeType becomes the server modetype: 1 and
        // 2 pass through; modeTip becomes 3 sent under "tip"; modeNumber becomes 4 under "number";
        // modeTime becomes 5 under "yytime"; modeSayMore becomes 6 under "saymore"; unknown values
        // send -1. Example: modeNumber with "3" posts or_id, number=3 and modetype=4, plus uid and
        // the encrypted token when present.
        if (isRequestAllowed()) {
            int requestModeType = -1;
            String revertStopHelp = "";
            switch (modeType) {
                case 1:
                    requestModeType = 1;
                    break;
                case 2:
                    requestModeType = 2;
                    break;
                case 768://小费
                    revertStopHelp = "tip";
                    // The tip and number modes first restyle and animate both option panels
                    // through updateCarTypeSelection or updateNumberSelection, before the request
                    // is built.
                    updateCarTypeSelection();
                    requestModeType = 3;
                    break;
                case 769://拼车人数
                    revertStopHelp = "number";
                    updateNumberSelection();
                    requestModeType = 4;
                    break;
                case 770://预约时间
                    revertStopHelp = "yytime";
                    requestModeType = 5;
                    break;
                case 771://说点啥
                    revertStopHelp = "saymore";
                    requestModeType = 6;
                    break;
                default:
                    break;
            }
            String uid = getUserId();
            String token = getUserToken();

            AjaxParams params = new AjaxParams();
            params.put("or_id", orderId);

            // The value goes out only when it is non-empty, so an empty value posts just the order
            // id, credentials and mode.
            if (typeValue != null && !typeValue.equals("")) {
                params.put(revertStopHelp, typeValue);
            }

            // 有值才传的参数
            if (uid != null && !uid.equals("")) {
                params.put("p_id", uid);
            }
            if (token != null && !token.equals("")) {
                params.put("token", SecretTextCipher.getInstance().encrypt(token));
            }

            params.put("modetype", String.valueOf(requestModeType));
            // tipCallback receives the reply for every mode.
            postRequest("https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/order/tip", params, tipCallback);
        }
    }

    protected void clearRadioGroup(RadioGroup radioGroup) {
        radioGroup.clearCheck();
    }

    protected void setRadioOptionText(RadioGroup radioGroup, TextView textView, String text) {
        // The group's selection is cleared before textView gets text and a style.
        clearRadioGroup(radioGroup);
        if (isAnyChecked(radioGroup)) {
            textView.setText(text);
            textView.setTextColor(getResources().getColor(2131558558));
            textView.setBackgroundResource(2130837684);
        } else {
            textView.setText(text);
            textView.setTextColor(getResources().getColor(2131558429));
            textView.setBackgroundResource(2130837679);
        }
    }

    /**
     * 时间选择器，可选范围从半小时后开始
     */
    protected void showDateTimePicker(final TextView textView, int action) {
        long currentMillis = System.currentTimeMillis();
        currentMillis = currentMillis + 1000 * 60 * 30;
        Date currentDate = new Date(currentMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        int minutes = calendar.get(Calendar.MINUTE);
        Log.e("setMakeData", "setMakeData: " + minutes);
        // When the start lands on minute 59, two more minutes are added to the millis only.
        // calendar, hour and minutes below still reflect the unadjusted start.
        if (minutes == 59) {
            currentMillis = currentMillis + 1000 * 60 * 2;
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        Log.e("setMakeData", "setMakeData: " + hour);
        // The latest time is hh:59 of hour 23 on the start's day, plus two days, or plus one day
        // when the start falls between 00:00 and 00:29. Example: a start of 14:20 gives count 10
        // and countMinute 39, so adding 9 h 39 min reaches 23:59, and two days on gives 23:59 two
        // days ahead. A start of 00:10 adds 23 h 49 min and then one day.
        int count = 24 - hour;
        int countMinute = 59 - calendar.get(Calendar.MINUTE);
        long laterMilliSecond;
        if (hour == 0 && minutes < 30) {
            // The int products stay below 83 million, inside int range, before they are added to
            // the long millis.
            laterMilliSecond = countMinute * 60 * 1000 + ((count - 1) * 60 * 60 * 1000 + currentMillis) + 86400000L;
        } else {
            laterMilliSecond = countMinute * 60 * 1000 + ((count - 1) * 60 * 60 * 1000 + currentMillis) + 172800000L;
        }
        // The adjusted start, laterMilliSecond, the current time, the dialog texts and colors, and
        // a listener object holding textView and action are passed through the a_2 builder chain.
        // The result is shown with the activity's support fragment manager under a fixed tag.
        new a_2()
                .a(Type.DAY_HOUR_MIN)
                .a(new HomePageFragment$14(this, textView, action))
                .a(currentMillis)
                .c("选择时间")
                .a("取消")
                .b("确定")
                .b(laterMilliSecond)
                .a(false)
                .a(getResources().getColor(2131558540))
                .b(getResources().getColor(2131558428))
                .c(getResources().getColor(2131558540))
                .d(16)
                .c(System.currentTimeMillis())
                .a()
                .show(getActivity().getSupportFragmentManager(), "month_day_hour_minute");
    }

    /**
     * textView is styled as unselected and tagged "0", while the placeholder text goes to
     * timeOptionView. setPlaceView("") then unchecks both boxes and resets the fee view with an
     * empty tag.
     */
    protected void resetPickupView(TextView textView, TextView taxiFee) {
        SpannableString optionTextStyle = new SpannableString(getActivity().
                getString(2131231079));
        textView.setTextColor(getActivity().getResources().getColor(2131558429));
        textView.setBackgroundResource(2130837679);
        textView.setTag("0");
        timeOptionView.setText(optionTextStyle);
        setPlaceView("", taxiFee);
    }

    /**
     * carType.getType() must be a decimal number, because Integer.parseInt throws otherwise; it
     * sets both carTypeId and carTypeCode. The server icon is used only when the loader reports
     * all images cached and a URL exists for this type; otherwise the local fallback below
     * applies. In the detail line, distance and time sit between resource strings, so 3.5 and 12
     * appear as "3.5" and "12".
     */
    protected void showCarTypeInfo(CarType carType, float distance, long time) {
        String cost = carType.getPredict_money();
        String name = carType.getName();
        String type = carType.getType();
        carTypeId = type;
        carTypeCode = Integer.parseInt(type);
        predictMoneyView.setText(cost);
        String detailText = getString(2131230966) + distance + getString(2131231104) + getString(2131231181) + time
                + getString(2131231176);
        predictDetailView.setText(detailText);
        carTypeNameView.setText(name);
        BitmapLoader bitmapLoader = new BitmapLoader();
        boolean isHas = bitmapLoader.isAllImagesCached(getContext());
        Log.e("HomePage1", "isHas: " + isHas);
        Drawable drawable;
        Bitmap bitmap;
        if (isHas) {
            String url = bitmapLoader.getMpicUrl(bitmapLoader.getAllImageBeans(getContext()), type);
            if (url != null && !url.equals("")) {
                bitmap = bitmapLoader.loadBitmap("https://api.ridehail.example/xxx/Public/" + url, "tag100", null);
                Log.e("HomePageFragment", "setSpecialTypeView: " + bitmap);
                if (bitmap != null) {
                    drawable = new BitmapDrawable(bitmap);
                } else {
                    drawable = null;
                }
            } else {
                bitmap = null;
                drawable = null;
            }
        } else {
            bitmap = null;
            drawable = null;
        }

        // 没有缓存图片时使用本地图标
        if (bitmap == null || drawable == null) {
            if (type.equals(String.valueOf(2))) {
                drawable = getResources().getDrawable(2130837712);
            } else if (type.equals(String.valueOf(3))) {
                drawable = getResources().getDrawable(2130837710);
            } else if (type.equals(String.valueOf(4))) {
                drawable = getResources().getDrawable(2130837714);
            } else if (isOtherService(type)) {
                drawable = getResources().getDrawable(2130837712);
            }
        }
        Drawable drawableO = getResources().getDrawable(2130837712);
        Log.e("HomePageFragment", "setSpecialTypeView: dra---" + drawableO.getMinimumWidth() + "height:"
                + drawableO.getMinimumHeight());
        // Every icon is bounded to the reference drawable's minimum size, so cached and local
        // icons are drawn at the same size. A type without a local icon shows none.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawableO.getMinimumWidth(), drawableO.getMinimumHeight());
        }
        carTypeNameView.setCompoundDrawables(null, drawable, null, null);
        carTypeNameView.setCompoundDrawablePadding(DensityUtil.dpToPx(getActivity(), 5.0F));
        // The whole CarType stays in the view tag so later code can read it back.
        carTypeNameView.setTag(carType);
    }

    protected void setPlaceView(String btnValue, TextView taxiFee) {
        // Both option boxes are always unchecked. A null btnValue stops there. "" resets the fee
        // view to the unselected label with an empty tag. Any other value selects the view and
        // stores the value in its tag, which refreshOrderViews reads back and passes in again.
        firstOptionBox.setChecked(false);
        secondOptionBox.setChecked(false);
        if (btnValue != null) {
            if (btnValue.equals("")) {
                taxiFee.setText(getStringRes(2131231072));
                taxiFee.setTextColor(getActivity().getResources().getColor(2131558429));
                taxiFee.setBackgroundResource(2130837679);
                taxiFee.setTag("");
            } else {
                taxiFee.setText(getStringRes(2131231073));
                taxiFee.setTextColor(getActivity().getResources().getColor(2131558558));
                taxiFee.setBackgroundResource(2130837684);
                taxiFee.setTag(btnValue);
            }
        }
    }

    protected void showMessageDialog(String text, Refreshable refreshable) {
        // A single-button form of showConfirmDialog with the same rules: one reused messageDialog,
        // content set after show(), and 90% of screen width. A null text keeps the layout's own
        // title, and the button's listener object holds refreshable.
        if (messageDialog == null) {
            messageDialog = new AlertDialog.Builder(getActivity()).create();
        }
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.dismiss();
        messageDialog.show();
        View view = LayoutInflater.from(getActivity()).
                inflate(2130903253, null);
        TextView titleView = (TextView) view.findViewById(2131690132);
        TextView okView = (TextView) view.findViewById(2131690133);
        if (text != null) {
            titleView.setText(text);
        }
        okView.setOnClickListener(new HomePageFragment$7(this, refreshable));

        Window window = messageDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        double x = getActivity().getResources().getDisplayMetrics().widthPixels * 0.9;
        wl.width = (int) x;
        window.setAttributes(wl);
        window.setContentView(view);
    }

    /**
     * 设置价格显示信息
     */
    protected void setPriceText(String price, String priceJson) {
        // A null price counts as "0". The zero case shows a placeholder at 14dip, tags the view
        // with the String "0", hides the denomination and unit views and calls addLayoutListener.
        // Otherwise the tag becomes a String array of price and denomination, so code reading the
        // tag must check its type.
        if (price == null) {
            price = "0";
        }
        if (price == null || price.toString().trim().equals("0")) {
            priceView.setText(getStringRes(2131231138));
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            priceView.setTextColor(getResources().getColor(2131558477));
            priceView.setTag("0");
            denominationView.setVisibility(View.GONE);
            denominationView.setText("");
            priceUnitView.setVisibility(View.INVISIBLE);
            priceSuffixView.setVisibility(View.INVISIBLE);
            addLayoutListener();
        } else {
            // Example: price "25" with a denomination of "5" shows 25 at 22dip plus the
            // denomination line. A denomination of null, "", "0" or the text "null" hides that
            // line.
            String denomination = JsonParser.getInstance().getField(priceJson, "denomination");
            priceView.setText(price);
            priceView.setTag(new String[]{price, denomination});
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            priceView.setTextColor(getResources().getColor(2131558524));
            if (denomination == null || denomination.equals("0")
                    || denomination.equals("")
                    || denomination.equals("null")) {
                denominationView.setVisibility(View.GONE);
                denominationView.setText("");
            } else {
                denominationView.setText(getString(2131231033) + denomination + getString(2131231183));
                denominationView.setVisibility(View.VISIBLE);
            }
            priceUnitView.setVisibility(View.VISIBLE);
            priceSuffixView.setVisibility(View.VISIBLE);
        }
    }

    protected void setInfoPanelVisible(boolean needShow) {
        // Showing opens the mode panel and hides the broadcast banner by passing 0 to
        // restoreBroadcastViews. Codes 2, 3, 4 and other services show the note area, container
        // and submit button. Code 7 shows the note area without the container and leaves the
        // submit button as it was. Any other code hides note and submit.
        if (needShow) {
            Log.e("------NEWType---------", "--------type====" + carTypeCode);
            modeLayout.setVisibility(View.VISIBLE);
            restoreBroadcastViews(0);//隐藏广播
            if (carTypeCode == 2 || carTypeCode == 3 || carTypeCode == 4
                    || isOtherService(String.valueOf(carTypeCode))) {
                modeTitleView.setText(getActivity().getString(2131231171));
                noteLayout.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                noteContainerLayout.setVisibility(View.VISIBLE);
                String us_phone = getUserPhone();
                if (us_phone == null) {
                    us_phone = "";
                }
                noteEdit.setText(us_phone);
                // The tag is cleared, unlike setPlaceName, which stores the place name there; a
                // non-null tag therefore means the text was last set by setPlaceName. The cursor
                // goes to the end of the phone number.
                noteEdit.setTag(null);
                noteEdit.setSelection(us_phone.length());
                Log.e("专车", "专车类型你给");
            } else if (carTypeCode == 7) {
                modeTitleView.setText(getActivity().getString(2131231172));
                noteLayout.setVisibility(View.VISIBLE);
                noteContainerLayout.setVisibility(View.GONE);
                String us_phone = getUserPhone();
                if (us_phone == null) {
                    us_phone = "";
                }
                noteEdit.setText(us_phone);
                noteEdit.setTag(null);
                noteEdit.setSelection(us_phone.length());
                Log.e("代驾", "代驾类型你给");
            } else {
                modeTitleView.setText(getActivity().getString(2131231100));
                noteLayout.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                noteContainerLayout.setVisibility(View.GONE);
                Log.e("出租车", "出租车类型你给");
            }
        } else {
            modeLayout.setVisibility(View.GONE);
            noteLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        }
    }

    protected abstract void onModeChanged(boolean full, String typeCode);

    /**
     * 计算离上车点最近的车辆，并估算到达时间
     */
    protected void showNearestCarTime(boolean isValidCar, List<LatLng> validCarLatLngs, int type,
            List<LatLng> inValidCarLatLngs) {
        // Runs only when a map point is set, meaning neither selected coordinate is 0.0.
        // isValidCar picks which list is searched, and a null or empty list sets countTimeView2 to
        // -1 and returns.
        if (selectedLatitude != 0.0 && selectedLongitude != 0.0) {
            Log.e("当前图标经纬度:", "--当前图标经纬度:" + selectedLatitude + "--lng:" + selectedLongitude);
            LatLng latLngStart = null;
            long distance = 0L;
            Log.d("HomePage", "getDistanceShortestLinear: " + selectedAddressView.getText());
            if (isValidCar) {
                if (validCarLatLngs == null || validCarLatLngs.size() == 0) {
                    if (countTimeView2 != null) {
                        countTimeView2.setTime(-1);
                    }
                    return;
                }
                for (int n = 0; n < validCarLatLngs.size(); n++) {
                    double latitude = validCarLatLngs.get(n).latitude;
                    double longitude = validCarLatLngs.get(n).longitude;
                    LatLng endLatLng = new LatLng(latitude, longitude);
                    LatLng startLatLng;
                    // 手动设置了上车点时以它为准，否则以地图中心为准
                    if (selectedAddressView.getTag() == null) {
                        startLatLng = new LatLng(selectedLatitude, selectedLongitude);
                    } else {
                        String[] strings = (String[]) (selectedAddressView.getTag());
                        Log.e("HomePage", "getDistanceShortestLinear  getCarInfo: " + Arrays.toString(strings));
                        if (strings[0] == null
                                || strings[0].equals("")
                                || strings[1] == null
                                || strings[1].equals("")) {
                            startLatLng = new LatLng(selectedLatitude, selectedLongitude);
                        } else {
                            startLatLng = new LatLng(Double.parseDouble(strings[0]), Double.parseDouble(strings[1]));
                        }
                    }
                    // The straight-line distance in meters is truncated to a long. The kept car is
                    // replaced only by a strictly shorter one. Example: cars at 1200 m, 800 m and
                    // 1500 m leave latLngStart at the second car and distance at 800.
                    long distance2 = (long) AMapUtils.calculateLineDistance(endLatLng, startLatLng);
                    if (latLngStart != null && distance2 >= distance) {
                        distance2 = distance;
                        endLatLng = latLngStart;
                    }
                    latLngStart = endLatLng;
                    distance = distance2;
                }
            } else {
                // Runs the same nearest search over inValidCarLatLngs; a change here must be
                // mirrored in the branch above.
                if (inValidCarLatLngs == null || inValidCarLatLngs.size() == 0) {
                    if (countTimeView2 != null) {
                        countTimeView2.setTime(-1);
                    }
                    return;
                }
                for (int n = 0; n < inValidCarLatLngs.size(); n++) {
                    LatLng latLng = inValidCarLatLngs.get(n);
                    LatLng endLatLng = new LatLng(latLng.latitude, latLng.longitude);
                    LatLng startLatLng;
                    if (selectedAddressView.getTag() == null) {
                        startLatLng = new LatLng(selectedLatitude, selectedLongitude);
                    } else {
                        String[] strings = (String[]) (selectedAddressView.getTag());
                        Log.e("HomePage", "getDistanceShortestLinear   getCarInfo: " + Arrays.toString(strings));
                        if (strings[0] == null
                                || strings[0].equals("")
                                || strings[1] == null
                                || strings[1].equals("")) {
                            startLatLng = new LatLng(selectedLatitude, selectedLongitude);
                        } else {
                            startLatLng = new LatLng(Double.parseDouble(strings[0]), Double.parseDouble(strings[1]));
                        }
                    }
                    long distance2 = (long) AMapUtils.calculateLineDistance(endLatLng, startLatLng);
                    if (latLngStart != null && distance2 >= distance) {
                        distance2 = distance;
                        endLatLng = latLngStart;
                    }
                    latLngStart = endLatLng;
                    distance = distance2;
                }
            }

            Log.e("HomePage", "getDistanceShortestLinear: " + carTypeCode + "----" + type);
            // The estimate is shown only when carTypeCode equals type, and countTimeView2 first
            // gets 0, which is then replaced. Over 4000 m shows -1. Otherwise the minutes are
            // kilometers times 5, rounded up: 800 m gives 4, and 1010 m gives 5.05, shown as 6.
            if (carTypeCode == type) {
                Log.e("HomePage", "getDistanceShortestLinear: -latLngStart---" + latLngStart + "距离:" + distance);
                if (latLngStart != null) {
                    if (countTimeView2 != null) {
                        countTimeView2.setTime(0);
                    }
                    if (distance > 4000L) {
                        if (countTimeView2 != null) {
                            countTimeView2.setTime(-1);
                        }
                    } else {
                        // 每公里按5分钟估算
                        double rate = distance / 1000.0;
                        Log.e("----rate----", "rate:" + rate);
                        int time = (int) Math.ceil(rate * 5.0);
                        Log.e("----time----", "time:" + time);
                        if (countTimeView2 != null) {
                            countTimeView2.setTime(time);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the tag text of the first checked RadioButton, or "" when that tag is null or
     * nothing is checked. It never returns null, so callers can call equals on the result.
     */
    protected String getCheckedTag(RadioGroup radioGroup) {
        String str;
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (((RadioButton) (radioGroup.getChildAt(i))).isChecked()) {
                Object obj = ((RadioButton) (radioGroup.getChildAt(i))).getTag();
                if (obj == null) {
                    str = "";
                } else {
                    str = obj.toString();
                }
                return str;
            }
        }
        str = "";
        return str;
    }

    /**
     * 按当前选中状态刷新各选项的显示
     */
    protected void refreshOrderViews(int type) {
        // Rebuilds every option's look from the current radio selections and tags. The loading
        // animation started here is stopped by hideOrderViews. Passenger work shares the tip
        // loop's index and runs only below passengerTypeGroup's child count, so
        // numberSelectOptions needs at least that many children, and tipSelectOptions needs that
        // many for the number summary to be set.
        startLoadingAnimation();
        String serviceType = getCheckedTag(serviceTypeGroup);
        String passengerType = getCheckedTag(passengerTypeGroup);
        Object timeTag = timeOptionView.getTag();
        CharSequence timeText = timeOptionView.getText();
        Object placeTag = pickupOptionView.getTag();
        int passengerCount = passengerTypeGroup.getChildCount();
        boolean selectedTipState = false;
        int selectedTip = -1;

        boolean selectedPassenger = false;
        String selectedPassengerText = null;
        int selectedPassengerIndex = -1;
        for (int m = 0; m < tipSelectOptions.getChildCount(); m++) {
            TextView textView = (TextView) tipSelectOptions.getChildAt(m);
            // Every tip option must already carry a tag, since getTag().toString() is called on
            // it.
            textView.getTag().toString().trim();
            String selectText = textView.getText().toString().trim();
            if (selectText.equals(serviceType)) {
                textView.setTextColor(getColorRes(2131558558));
                textView.setBackgroundResource(2130837684);
                textView.setText(serviceType);
                textView.setTag("1");
                selectedTipState = true;
                selectedTip = m;
            } else {
                textView.setTextColor(getColorRes(2131558429));
                textView.setBackgroundResource(2130837679);
                textView.setText(selectText);
                textView.setTag("0");
            }
            // The tip summary is set at the last tip option, after every option has been compared
            // with the checked service tag.
            if (m + 1 == tipSelectOptions.getChildCount()) {
                if (selectedTipState) {
                    tipSelectView.setText(serviceType);
                    tipSelectView.setTextColor(getResources().getColor(2131558558));
                    tipSelectView.setBackgroundResource(2130837684);
                } else {
                    tipSelectView.setText(getStringRes(2131231091));
                    tipSelectView.setTextColor(getResources().getColor(2131558429));
                    tipSelectView.setBackgroundResource(2130837679);
                }
            }
            if (m < passengerCount) {
                TextView number2TextView = (TextView) numberSelectOptions.getChildAt(m);
                String numberValue = number2TextView.getTag().toString().trim();
                String number2SelectText = number2TextView.getText().toString().trim();
                // Texts are reset from a string array indexed like the options, so the array needs
                // at least passengerCount entries. The tag keeps its count prefix, and only the
                // suffix changes: a checked passenger tag "2" turns "2_0" into "2_1".
                String[] numberTexts = getStringArrayRes(2131623945);
                String[] str = numberValue.split("_");
                if (passengerType.equals(str[0])) {
                    number2TextView.setTextColor(getColorRes(2131558558));
                    number2TextView.setBackgroundResource(2130837684);
                    number2TextView.setText(numberTexts[m]);
                    number2TextView.setTag(str[0] + "_1");
                    selectedPassenger = true;
                    selectedPassengerIndex = m;
                    selectedPassengerText = number2SelectText;
                } else {
                    number2TextView.setTextColor(getColorRes(2131558429));
                    number2TextView.setBackgroundResource(2130837679);
                    number2TextView.setText(numberTexts[m]);
                    number2TextView.setTag(str[0] + "_0");
                }
            }

            // This runs when m reaches the last passenger index, which needs the tip loop to run
            // at least that far.
            if (m + 1 == passengerCount) {
                if (selectedPassenger && selectedPassengerText != null) {
                    numberSelectView.setTextColor(getColorRes(2131558558));
                    numberSelectView.setBackgroundResource(2130837684);
                    numberSelectView.setText(selectedPassengerText);
                } else {
                    numberSelectView.setTextColor(getColorRes(2131558429));
                    numberSelectView.setBackgroundResource(2130837679);
                    numberSelectView.setText(getStringRes(2131231074));
                }
            }
        }
        // 已选项之后的选项不可再点
        for (int m = 0; m < tipSelectOptions.getChildCount(); m++) {
            TextView textView = (TextView) tipSelectOptions.getChildAt(m);
            if (selectedTip != -1 && m > selectedTip) {
                textView.setOnClickListener(null);
                textView.setTextColor(getResources().getColor(2131558469));
                textView.setBackgroundResource(2130837680);
            } else if (selectedTip == m) {
                textView.setOnClickListener(null);
                textView.setTextColor(getResources().getColor(2131558558));
                textView.setBackgroundResource(2130837684);
            } else {
                textView.setOnClickListener(optionClickListener);
                textView.setTextColor(getResources().getColor(2131558429));
                textView.setBackgroundResource(2130837679);
            }
            if (m < passengerCount) {
                TextView number2TextView = (TextView) numberSelectOptions.getChildAt(m);
                if (selectedPassengerIndex != -1 && m > selectedPassengerIndex) {
                    number2TextView.setOnClickListener(null);
                    number2TextView.setTextColor(getResources().getColor(2131558469));
                    number2TextView.setBackgroundResource(2130837680);
                } else if (selectedPassengerIndex == m) {
                    number2TextView.setOnClickListener(null);
                    number2TextView.setTextColor(getResources().getColor(2131558558));
                    number2TextView.setBackgroundResource(2130837684);
                } else {
                    number2TextView.setOnClickListener(optionClickListener);
                    number2TextView.setTextColor(getResources().getColor(2131558429));
                    number2TextView.setBackgroundResource(2130837679);
                }
            }
        }

        // timeOptionView must have a non-null tag, and "0" means no time is chosen. A chosen
        // time's text goes to boardingInfoView with its first two characters at 11dp.
        if (timeTag.equals("0")) {
            boardingInfoView.setText(getStringRes(2131231079));
            boardingInfoView.setTextColor(getColorRes(2131558429));
            boardingInfoView.setBackgroundResource(2130837679);
        } else {
            SpannableString content = new SpannableString(timeText.toString().trim());
            content.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(getActivity(),
                    11.0F)), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            boardingInfoView.setText(content);
            boardingInfoView.setTextColor(getColorRes(2131558558));
            boardingInfoView.setBackgroundResource(2130837684);
        }

        String p;
        if (placeTag != null) {
            p = placeTag.toString().trim();
        } else {
            p = "";
        }
        // Box states are copied into the radios and the two flags before setPlaceView unchecks the
        // boxes; in the other order every copy would be false.
        firstOptionRadio.setChecked(firstOptionBox.isChecked());
        secondOptionRadio.setChecked(secondOptionBox.isChecked());
        firstOptionChecked = firstOptionBox.isChecked();
        secondOptionChecked = secondOptionBox.isChecked();
        setPlaceView(p, taxiFeeView);

        // Type 0 or 1 shows both extra radios; 2, 3, 4 and other services show the options panel
        // without them; 7 hides the panel; other codes leave visibility as it was. Only type 1
        // shows taxiLayout, and every other value shows specialLayout.
        if (type == 0 || type == 1) {
            optionsLayout.setVisibility(View.VISIBLE);
            firstOptionRadio.setVisibility(View.VISIBLE);
            secondOptionRadio.setVisibility(View.VISIBLE);
        } else if (type == 2 || type == 3 || type == 4 || isOtherService(String.valueOf(type))) {
            optionsLayout.setVisibility(View.VISIBLE);
            firstOptionRadio.setVisibility(View.GONE);
            secondOptionRadio.setVisibility(View.GONE);
        } else if (type == 7) {
            optionsLayout.setVisibility(View.GONE);
            firstOptionRadio.setVisibility(View.GONE);
            secondOptionRadio.setVisibility(View.GONE);
        }
        if (type == 1) {
            specialLayout.setVisibility(View.GONE);
            taxiLayout.setVisibility(View.VISIBLE);
        } else {
            taxiLayout.setVisibility(View.GONE);
            specialLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void setBroadcastStatus(int visi, String number) {
        // visi 0 hides the banner with a count of 0 in its text. visi 1 shows it with number, or "
        // 0 " when number is null or empty; for example "3" yields label, " 3 ", label. Both cases
        // store the flag and the raw number in "broacastv" for restoreBroadcastViews. Other values
        // change nothing.
        if (visi == 0) {
            broadcastText.setText(getString(2131231087) + " 0 " + getString(2131231088));
            broadcastLayout.setVisibility(View.GONE);
            SharedPreferences sp = getActivity().getSharedPreferences("broacastv", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("bcvisi", false);
            editor.putString("number", number);
            editor.commit();
        } else if (visi == 1) {
            broadcastText.setText(getString(2131231087)
                    + (number != null && !number.equals("") ? " " + number + " " : " 0 ")
                    + getString(2131231088));
            broadcastLayout.setVisibility(View.VISIBLE);
            SharedPreferences sp = getActivity().getSharedPreferences("broacastv", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("bcvisi", true);
            editor.putString("number", number);
            editor.commit();
        }
    }

    protected void initViews(View content) {
        // Starts the open-status request first, then looks up every view from content. Later
        // methods use these fields without null checks, so each lookup must find its view.
        checkOpenStatus();
        locateButton = (ImageView) content.findViewById(2131690202);
        hintLayout = (RelativeLayout) content.findViewById(2131690607);
        carIcon1 = (ImageView) content.findViewById(2131690608);
        carIcon2 = (ImageView) content.findViewById(2131690609);
        carIcon3 = (ImageView) content.findViewById(2131690610);
        carIcon4 = (ImageView) content.findViewById(2131690611);
        carIcon5 = (ImageView) content.findViewById(2131690612);
        whewView = (WhewView) content.findViewById(2131690613);
        firstOptionBox = (CheckBox) content.findViewById(2131690339);
        secondOptionBox = (CheckBox) content.findViewById(2131690342);
        serviceTypeView = (TextView) content.findViewById(2131690333);
        passengerTypeView = (TextView) content.findViewById(2131690337);
        timeOptionView = (TextView) content.findViewById(2131690340);
        pickupOptionView = (TextView) content.findViewById(2131690343);
        serviceSubLayout = (LinearLayout) content.findViewById(2131690331);
        passengerOptionsLayout = (LinearLayout) content.findViewById(2131690335);
        serviceTypeGroup = (RadioGroup) content.findViewById(2131690332);
        passengerTypeGroup = (RadioGroup) content.findViewById(2131690336);
        serviceLayout = (RelativeLayout) content.findViewById(2131690177);
        serviceOptionsLayout = (LinearLayout) content.findViewById(2131690334);
        timeLayout = (RelativeLayout) content.findViewById(2131690171);
        firstOptionRadio = (RadioButton) content.findViewById(2131690363);
        secondOptionRadio = (RadioButton) content.findViewById(2131690366);
        detailLayout = (LinearLayout) content.findViewById(2131690355);
        tipSelectView = (TextView) content.findViewById(2131690354);
        numberSelectView = (TextView) content.findViewById(2131690361);
        boardingInfoView = (TextView) content.findViewById(2131690364);
        taxiFeeView = (TextView) content.findViewById(2131690367);
        tipSelectLayout = (LinearLayout) content.findViewById(2131690347);
        numberSelectLayout = (LinearLayout) content.findViewById(2131690356);
        tipSelectOptions = (LinearLayout) content.findViewById(2131690348);
        numberSelectOptions = (LinearLayout) content.findViewById(2131690357);
        optionLabel1 = (TextView) content.findViewById(2131690349);
        optionLabel2 = (TextView) content.findViewById(2131690350);
        optionLabel3 = (TextView) content.findViewById(2131690351);
        optionLabel4 = (TextView) content.findViewById(2131690352);
        optionLabel5 = (TextView) content.findViewById(2131690353);
        optionLabel6 = (TextView) content.findViewById(2131690358);
        optionLabel7 = (TextView) content.findViewById(2131690359);
        optionLabel8 = (TextView) content.findViewById(2131690360);
        optionsLayout = (RelativeLayout) content.findViewById(2131690057);
        loadingIcon = (ImageView) content.findViewById(2131690100);
        nearestCarView = (TextView) content.findViewById(2131690099);
        nearestTimeView = (TextView) content.findViewById(2131690097);
        driverAvatarView = (RoundedImageView) content.findViewById(2131690032);
        driverInfoLayout = (LinearLayout) content.findViewById(2131690043);
        driverNameView = (TextView) content.findViewById(2131689848);
        driverCarNoView = (TextView) content.findViewById(2131690036);
        driverStarView = (TextView) content.findViewById(2131690634);
        driverDistanceView = (TextView) content.findViewById(2131690039);
        driverScoreView = (TextView) content.findViewById(2131690035);
        driverRatingBar = (RatingBar) content.findViewById(2131690034);
        callIcon = (ImageView) content.findViewById(2131690038);
        estimateLayout = (RelativeLayout) content.findViewById(2131690167);
        startButton = (Button) content.findViewById(2131690168);
        typeRadioOne = (RadioButton) content.findViewById(2131690248);
        typeRadioTwo = (RadioButton) content.findViewById(2131690249);
        typeRadioThree = (RadioButton) content.findViewById(2131690250);
        typeOneView = (TextView) content.findViewById(2131690252);
        typeDetailView = (TextView) content.findViewById(2131690251);
        typeExtraView = (TextView) content.findViewById(2131690253);
        typeSelectView = (TextView) content.findViewById(2131690254);
        dispatchLayout = (RelativeLayout) content.findViewById(2131690166);
        confirmButton = (Button) content.findViewById(2131689906);
        //价格信息
        priceView = (TextView) content.findViewById(2131690242);
        priceUnitView = (TextView) content.findViewById(2131690241);
        priceSuffixView = (TextView) content.findViewById(2131690243);
        bookView = (TextView) content.findViewById(2131690246);
        cancelLayout = (RelativeLayout) content.findViewById(2131690170);
        cancelButton = (Button) content.findViewById(2131690247);
        broadcastLayout = (FrameLayout) content.findViewById(2131690193);
        broadcastText = (TextView) content.findViewById(2131690239);
        broadcastIcon = (ImageView) content.findViewById(2131690240);
        addressLayout = (LinearLayout) content.findViewById(2131690044);
        modeTitleView = (TextView) content.findViewById(2131690150);
        noteLayout = (RelativeLayout) content.findViewById(2131689905);
        noteContainerLayout = (LinearLayout) content.findViewById(2131690256);
        modeLayout = (RelativeLayout) content.findViewById(2131690149);
        submitButton = (Button) content.findViewById(2131690165);
        tipLayout = (LinearLayout) content.findViewById(2131690257);
        bookingTimeLayout = (RelativeLayout) content.findViewById(2131690259);
        bookingTimeView = (TextView) content.findViewById(2131690260);
        priceLayout = (RelativeLayout) content.findViewById(2131690261);
        tipDistanceLayout = (RelativeLayout) content.findViewById(2131690344);
        sectionOneLayout = (LinearLayout) content.findViewById(2131690345);
        sectionTwoLayout = (LinearLayout) content.findViewById(2131690346);
        callTypeView = (TextView) content.findViewById(2131690255);
        carTypeNameView = (TextView) content.findViewById(2131690258);
        predictMoneyView = (TextView) content.findViewById(2131690262);
        predictDetailView = (TextView) content.findViewById(2131690264);
        //备注
        noteHintView = (TextView) content.findViewById(2131690268);
        noteEdit = (EditText) content.findViewById(2131690269);
        confirmView = (TextView) content.findViewById(2131690270);
        taxiLayout = (LinearLayout) content.findViewById(2131690046);
        specialLayout = (LinearLayout) content.findViewById(2131690054);
        specialIcon = (ImageView) content.findViewById(2131690192);
        denominationView = (TextView) content.findViewById(2131690244);
        divider = content.findViewById(2131690185);
        bottomHintView = (TextView) content.findViewById(2131690053);
        // The four summary views start tagged "1", the closed state, so their first toggle opens
        // the panel. updateCarTypeSelection and updateNumberSelection also read the tip and number
        // tags set here.
        serviceTypeView.setTag("1");
        passengerTypeView.setTag("1");
        tipSelectView.setTag("1");
        numberSelectView.setTag("1");
        // Listeners are attached last, once every view field is assigned; setListeners also starts
        // the car type image request.
        setListeners();
    }

    protected void setSubmitVisibility(boolean needShow) {
        if (needShow) {
            submitButton.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.GONE);
        }
    }

    protected String getStringRes(int id) {
        // This and the other resource helpers need the fragment to be attached to an activity.
        return getActivity().getString(id);
    }

    protected abstract void initLayout(View content);

    /**
     * 显示小费提示，并对齐到小费按钮下方
     */
    protected void showTipDistanceHint(boolean needShow) {
        // Hides both selection panels and places the tip hint at a computed left margin; false
        // only hides the hint.
        if (needShow) {
            int textWidth = tipSelectView.getWidth() / 2;
            tipSelectView.getHeight();
            WindowManager windowManager = getActivity().getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);

            // distanceLeft is the middle of the first of three equal columns across the screen
            // less 20dp on each side. Example: 1080 px wide with 20dp as 60 px gives (1080 - 120)
            // / 3 / 2 = 160. A 200 px tip view gives textWidth 100, and with 7dp as 21 px,
            // leftMargin is 160 - 100 - 21 = 39 px.
            int distanceLeft = (displayMetrics.widthPixels - DensityUtil.dpToPx(getActivity(), 20.0F) * 2) / 3 / 2;
            Log.e("---小费提示距离左边的宽度", "宽度:" + distanceLeft);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = distanceLeft - textWidth - DensityUtil.dpToPx(getActivity(), 7.0F);
            Log.e("---小费提示距离左边的宽度", "宽度差值:" + textWidth);
            tipSelectLayout.setVisibility(View.GONE);
            numberSelectLayout.setVisibility(View.GONE);
            tipDistanceLayout.setLayoutParams(layoutParams);
            tipDistanceLayout.setVisibility(View.VISIBLE);
            tipDistanceLayout.requestLayout();
        } else {
            tipDistanceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void chooseCarInfo(CarType carType, float distances, long time) {
        // A null car type is ignored; otherwise the car type fields and views are updated.
        if (carType != null) {
            showCarTypeInfo(carType, distances, time);
        }
    }

    protected int getColorRes(int id) {
        return getActivity().getResources().getColor(id);
    }

    protected abstract void addLayoutListener();

    protected String[] getStringArrayRes(int id) {
        return getActivity().getResources().getStringArray(id);
    }

    protected abstract void resetLastMarker();

    /**
     * 控制服务的显示隐藏
     */
    protected void updateServiceViews(int type) {
        // Acts only for codes 2, 3, 4, 7 or other services, and only while attached. It shows a
        // wait dialog, then resets typeOneView for the special types, or priceView for code 7 in
        // the same placeholder style setPriceText uses for zero.
        if ((type == 2 || type == 3 || type == 4 || type == 7 || isOtherService(String.valueOf(type)))
                && getActivity() != null) {
            showWaitDialog(getStringRes(2131231140));
            if (type == 2 || type == 3 || type == 4 || isOtherService(String.valueOf(type))) {
                typeOneView.setText(getStringRes(2131231138));
            } else if (type == 7) {
                priceView.setText(getStringRes(2131231138));
                priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                priceView.setTextColor(getResources().getColor(2131558477));
                denominationView.setVisibility(View.GONE);
                denominationView.setText("");
            }
        }
    }

    protected abstract void initListeners();

    /**
     * 按保存的状态恢复广播提示的显示
     */
    protected void restoreBroadcastViews(int visible) {
        // With 1, the stored flag decides visibility and the text is rebuilt from the stored
        // number, defaulting to " 0 ". With no saved data the flag reads false and the banner
        // stays hidden. Any other value hides it without reading preferences.
        if (visible == 1) {
            SharedPreferences preferences = getActivity().getSharedPreferences("broacastv", Context.MODE_PRIVATE);
            boolean visi = preferences.getBoolean("bcvisi", false);
            String number = preferences.getString("number", null);
            if (visi) {
                broadcastText.setText(getString(2131231087)
                        + (number != null && !number.equals("") ? " " + number + " " : " 0 ")
                        + getString(2131231088));
                broadcastLayout.setVisibility(View.VISIBLE);
            } else {
                broadcastText.setText(getString(2131231087)
                        + (number != null && !number.equals("") ? " " + number + " " : " 0 ")
                        + getString(2131231088));
                broadcastLayout.setVisibility(View.GONE);
            }
        } else {
            broadcastLayout.setVisibility(View.GONE);
        }
    }

    protected void saveTypeOpenSettings(String text) {
        // Parses text as an array of JSON records and stores each record's "open" value under its
        // "type" value in default shared preferences. Records without a type are skipped, and a
        // later record with the same type overwrites an earlier one. checkModeEnabled reads these
        // entries when the type strings equal entries of its key array.
        String[] typeOpenRecords = JsonParser.getInstance().parseStringArray(text);
        getResources().getStringArray(2131623946);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sp.edit();
        for (int m = 0; m < typeOpenRecords.length; m++) {
            String tpe = JsonParser.getInstance().getField(typeOpenRecords[m], "type");
            if (tpe != null && !tpe.equals("")) {
                editor.putString(tpe, JsonParser.getInstance().getField(typeOpenRecords[m], "open"));
            }
        }
        editor.commit();
    }

    protected void setPlaceName(String str) {
        // Fills the note with str, keeps str in the tag, moves the cursor to the end and switches
        // the hint text; null is ignored.
        if (str != null) {
            noteEdit.setText(str);
            noteEdit.setTag(str);
            noteEdit.setSelection(str.length());
            noteHintView.setText(getString(2131231174));
        }
    }

    protected boolean checkModeEnabled(int modeIndex) {
        // A stored "0" under the key at modeIndex means closed: the matching toast is shown and
        // false comes back. A missing key counts as "1", which is open, and a detached fragment
        // always returns true. modeIndex must lie inside both resource arrays.
        boolean isEnabled = true;
        if (getActivity() != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String[] enablekeys = getResources().getStringArray(2131623946);
            String[] toastMessages = getResources().getStringArray(2131623947);
            if (sp.getString(enablekeys[modeIndex], "1").equals("0")) {
                ToastUtils.show(getActivity(), toastMessages[modeIndex], 0);
                isEnabled = false;
            }
        }
        return isEnabled;
    }

    protected void showBookingTime(int type) {
        // Type 1 or 2 shows the booking layout with its label; other types leave it as it was.
        // Every call resets the car type icon, name, predicted money ("0") and detail text.
        if (type == 1) {
            bookingTimeView.setText(getString(2131231139));
            bookingTimeLayout.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            bookingTimeView.setText(getString(2131231140));
            bookingTimeLayout.setVisibility(View.VISIBLE);
        }
        Drawable drawableO = getResources().getDrawable(2130837713);
        drawableO.setBounds(0, 0, drawableO.getMinimumWidth(), drawableO.getMinimumHeight());
        carTypeNameView.setCompoundDrawables(null, drawableO, null, null);
        carTypeNameView.setText(getString(2131231105));
        predictMoneyView.setText("0");
        predictDetailView.setText(getString(2131231105));
    }

    protected void saveTaxiFeePush(String str) {
        // Writes into the "orRecord" file, the same file getSavedDiscount reads, through the
        // application context.
        SharedPreferences preferences = getAppContext().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor sp = preferences.edit();
        sp.putString("taxiFeePush", str);
        sp.commit();
    }

    protected void setListeners() {
        // Option views go to optionClickListener; radio group changes come back to
        // onCheckedChanged; cancel, start and submit share the throttled doubleClickListenerHome;
        // the three type radios use typeCheckedListener; the rest use generalClickListener.
        locateButton.setOnClickListener(generalClickListener);
        serviceTypeView.setOnClickListener(optionClickListener);
        passengerTypeView.setOnClickListener(optionClickListener);
        timeOptionView.setOnClickListener(optionClickListener);
        pickupOptionView.setOnClickListener(optionClickListener);
        optionLabel1.setOnClickListener(optionClickListener);
        optionLabel2.setOnClickListener(optionClickListener);
        optionLabel3.setOnClickListener(optionClickListener);
        optionLabel4.setOnClickListener(optionClickListener);
        optionLabel5.setOnClickListener(optionClickListener);
        optionLabel6.setOnClickListener(optionClickListener);
        optionLabel7.setOnClickListener(optionClickListener);
        optionLabel8.setOnClickListener(optionClickListener);
        tipSelectView.setOnClickListener(optionClickListener);
        numberSelectView.setOnClickListener(optionClickListener);
        boardingInfoView.setOnClickListener(optionClickListener);
        taxiFeeView.setOnClickListener(optionClickListener);
        firstOptionRadio.setOnClickListener(optionClickListener);
        secondOptionRadio.setOnClickListener(optionClickListener);

        serviceTypeGroup.setOnCheckedChangeListener(this);
        passengerTypeGroup.setOnCheckedChangeListener(this);

        cancelButton.setOnClickListener(doubleClickListenerHome);
        startButton.setOnClickListener(doubleClickListenerHome);

        typeRadioOne.setOnCheckedChangeListener(typeCheckedListener);
        typeRadioTwo.setOnCheckedChangeListener(typeCheckedListener);
        typeRadioThree.setOnCheckedChangeListener(typeCheckedListener);

        priceView.setOnClickListener(generalClickListener);
        typeSelectView.setOnClickListener(generalClickListener);
        bookView.setOnClickListener(generalClickListener);
        typeOneView.setOnClickListener(generalClickListener);
        broadcastIcon.setOnClickListener(generalClickListener);
        addressLayout.setOnClickListener(generalClickListener);
        submitButton.setOnClickListener(doubleClickListenerHome);
        confirmView.setOnClickListener(generalClickListener);
        tipLayout.setOnClickListener(generalClickListener);
        bookingTimeLayout.setOnClickListener(generalClickListener);

        loadTaxiTypeImage();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // After clearCheck, checkedId is -1 and matches no child, so tag stays null and the
        // summary only returns to the unselected style. A checked child must carry a tag. The
        // group is identified by its resource id.
        String tag = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getId() == checkedId) {
                tag = group.getChildAt(i).getTag().toString();
                break;
            }
        }
        if (group.getId() == 2131690332) {
            if (tag == null) {
                serviceTypeView.setTextColor(getResources().getColor(2131558429));
                serviceTypeView.setBackgroundResource(2130837679);
            } else {
                String f;
                if (serviceTypeView.getTag() == null) {
                    f = "1";
                } else {
                    f = serviceTypeView.getTag().toString().trim();
                }
                // A choice closes the panel and shows the checked tag's text only while the panel
                // is open (tag other than "1"); when the panel is closed the summary is left
                // alone.
                if (toStateCode(f) == rejectCode) {
                    animateOptionSelection(toStateCode(f), serviceSubLayout, serviceTypeView, tag);
                    serviceTypeView.setText(tag);
                    serviceTypeView.setTextColor(getResources().getColor(2131558558));
                    serviceTypeView.setBackgroundResource(2130837684);
                }
            }
        } else if (group.getId() == 2131690336) {
            if (tag == null) {
                passengerTypeView.setTextColor(getResources().getColor(2131558429));
                passengerTypeView.setBackgroundResource(2130837679);
            } else {
                String f;
                if (passengerTypeView.getTag() == null) {
                    f = "1";
                } else {
                    f = passengerTypeView.getTag().toString().trim();
                }
                if (toStateCode(f) == rejectCode) {
                    // Passenger tags "1", "2" and "3" pick one of three labels, and any other tag
                    // falls back to the first label.
                    String tagValue = getString(2131231075);
                    if (tag.equals("1")) {
                        tagValue = getString(2131231075);
                    } else if (tag.equals("2")) {
                        tagValue = getString(2131231076);
                    } else if (tag.equals("3")) {
                        tagValue = getString(2131231078);
                    }
                    animateOptionSelection(toStateCode(f), passengerOptionsLayout, passengerTypeView, tagValue);
                    passengerTypeView.setText(tagValue);
                    passengerTypeView.setTextColor(getResources().getColor(2131558558));
                    passengerTypeView.setBackgroundResource(2130837684);
                }
            }
        }
    }

    protected String getUserId() {
        // Credentials live in the "user_id" preferences. Each of these getters returns null when
        // its key is missing and needs an attached activity.
        SharedPreferences user_id = getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE);
        return user_id.getString("uid", null);
    }

    protected String getUserToken() {
        SharedPreferences user_id = getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE);
        return user_id.getString("token", null);
    }

    protected String getUserPhone() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE);
        return sharedPreferences.getString("us_phone", null);
    }

    protected void showWhew() {
        // Starts the ripple view and shows it; hideWhew stops it only while running and hides it
        // either way.
        whewView.start();
        whewView.setVisibility(View.VISIBLE);
    }

    protected void hideWhew() {
        if (whewView.isRunning()) {
            whewView.stop();
        }
        whewView.setVisibility(View.GONE);
    }

    protected void hideOrderViews() {
        // Also stops the loading animation that refreshOrderViews starts.
        optionsLayout.setVisibility(View.GONE);
        tipSelectLayout.setVisibility(View.GONE);
        numberSelectLayout.setVisibility(View.GONE);
        stopLoadingAnimation();
    }

    private void updateCarTypeSelection() {
        // Used before a tip request. It hides the tip hint, then closes the number panel if open,
        // showing the selected number text or the placeholder. It then toggles the tip panel by
        // its tag: a closed panel ("1") is opened, and an open one is closed showing the selected
        // tip or the placeholder.
        showTipDistanceHint(false);
        String number, number2;
        if (numberSelectView.getTag() == null) {
            number = "1";
        } else {
            number = numberSelectView.getTag().toString().trim();
        }
        if (toStateCode(number) == rejectCode) {
            number2 = getStringRes(2131231074);
            boolean d = false;
            for (int m = 0; m < numberSelectOptions.getChildCount(); m++) {
                TextView textView = (TextView) numberSelectOptions.getChildAt(m);
                // Number option tags must have the "N_1" or "N_0" form; the first one ending in 1
                // supplies the summary text.
                if (textView.getTag().toString().split("_")[1].equals("1")) {
                    number2 = textView.getText().toString();
                    d = true;
                    break;
                }
            }
            if (d) {
                numberSelectView.setTextColor(getResources().getColor(2131558558));
                numberSelectView.setBackgroundResource(2130837684);
            } else if (!d) {
                number2 = getString(2131231074);
                numberSelectView.setTextColor(getResources().getColor(2131558429));
                numberSelectView.setBackgroundResource(2130837679);
            }
            animateOptionSelection(toStateCode(number), numberSelectLayout, numberSelectView, number2);
        }
        String tip, tip2;
        if (tipSelectView.getTag() == null) {
            tip = "1";
        } else {
            tip = tipSelectView.getTag().toString().trim();
        }
        if (tipSelectView.getText() != null) {
            tipSelectView.getText().toString().trim();
        }
        tip2 = getStringRes(2131231091);
        boolean c = false;
        for (int m = 0; m < tipSelectOptions.getChildCount(); m++) {
            TextView textView = (TextView) tipSelectOptions.getChildAt(m);
            String tipstr = textView.getTag().toString().trim();
            if (tipstr.equals("1")) {
                tip2 = textView.getText().toString().trim();
                c = true;
                break;
            }
        }
        if (!c) {
            tipSelectView.setTextColor(getResources().getColor(2131558429));
            tipSelectView.setBackgroundResource(2130837679);
        } else {
            tipSelectView.setTextColor(getResources().getColor(2131558558));
            tipSelectView.setBackgroundResource(2130837684);
        }
        animateOptionSelection(toStateCode(tip), tipSelectLayout, tipSelectView, tip2);
    }

    private void updateNumberSelection() {
        // The mirror of updateCarTypeSelection for a passenger number request: the tip panel is
        // closed only if open, and the number panel is always toggled by its own tag.
        String tip;
        if (tipSelectView.getTag() == null) {
            tip = "1";
        } else {
            tip = tipSelectView.getTag().toString().trim();
        }
        if (toStateCode(tip) == rejectCode) {
            String tip2 = getStringRes(2131231091);
            boolean c = false;
            for (int m = 0; m < tipSelectOptions.getChildCount(); m++) {
                TextView textView = (TextView) tipSelectOptions.getChildAt(m);
                String tipstr = textView.getTag().toString().trim();
                if (tipstr.equals("1")) {
                    tip2 = textView.getText().toString().trim();
                    c = true;
                    break;
                }
            }
            if (!c) {
                tipSelectView.setTextColor(getResources().getColor(2131558429));
                tipSelectView.setBackgroundResource(2130837679);
            } else {
                tipSelectView.setTextColor(getResources().getColor(2131558558));
                tipSelectView.setBackgroundResource(2130837684);
            }
            animateOptionSelection(toStateCode(tip), tipSelectLayout, tipSelectView, tip2);
        }
        String number, number2;
        if (numberSelectView.getTag() == null) {
            number = "1";
        } else {
            number = numberSelectView.getTag().toString().trim();
        }
        if (numberSelectView.getText() != null) {
            numberSelectView.getText().toString().trim();
        }
        number2 = getStringRes(2131231074);
        boolean c = false;
        for (int m = 0; m < numberSelectOptions.getChildCount(); m++) {
            TextView myTextView = (TextView) numberSelectOptions.getChildAt(m);
            String[] str = myTextView.getTag().toString().split("_");
            Log.e("-拼车-", "---11----" + java.util.Arrays.toString(str));
            if (str[1].equals("1")) {
                number2 = myTextView.getText().toString();
                c = true;
                break;
            }
        }
        if (!c) {
            numberSelectView.setTextColor(getResources().getColor(2131558429));
            numberSelectView.setBackgroundResource(2130837679);
        } else {
            numberSelectView.setTextColor(getResources().getColor(2131558558));
            numberSelectView.setBackgroundResource(2130837684);
        }
        animateOptionSelection(toStateCode(number), numberSelectLayout, numberSelectView, number2);
    }

    protected int getSavedDiscount() {
        // Reads the stored "orRecordPar" JSON. Only a "ret" of "200" lets "dnumber" through, and
        // Integer.parseInt throws on non-numeric text; anything else gives 0.
        int count = 0;
        String f = getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE)
                .getString("orRecordPar", null);
        String c = JsonParser.getInstance().getField(f, "ret");
        if (c != null && c.equals("200")) {
            String margin = JsonParser.getInstance().getField(f, "dnumber");
            if (margin != null && !margin.equals("")) {
                count = Integer.parseInt(margin);
            }
        }
        return count;
    }

    protected void resetTypeViews() {
        // Unchecks the three type radios and tags them "0", hides the detail texts, and returns
        // the price area to the same placeholder style used for a zero price.
        typeRadioOne.setChecked(false);
        typeRadioTwo.setChecked(false);
        typeRadioThree.setChecked(false);
        typeRadioOne.setTag("0");
        typeRadioTwo.setTag("0");
        typeRadioThree.setTag("0");
        typeOneView.setText(getStringRes(2131231139));
        typeDetailView.setVisibility(View.INVISIBLE);
        typeExtraView.setVisibility(View.INVISIBLE);
        priceView.setText(getStringRes(2131231139));
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        priceView.setTextColor(getResources().getColor(2131558477));
        denominationView.setVisibility(View.GONE);
        denominationView.setText("");
        priceUnitView.setVisibility(View.INVISIBLE);
        priceSuffixView.setVisibility(View.INVISIBLE);
    }

    protected void checkOpenStatus() {
        // Posts only when the device reports a connection; openStatusCallback handles the reply.
        if (NetworkStatus.get(getActivity()).isConnected()) {
            postSimpleRequest("https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/order/ckopen",
                    openStatusCallback);
        }
    }
}
