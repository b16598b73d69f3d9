/*
 * Shows the signed-in user's account screen and keeps it in step with stored and server data.
 * loadData binds the views, masks the stored phone, shows the stored nickname and starts a
 * progress indicator. onResume refreshes those texts and posts a user-info request with the
 * encrypted token. The callback fills balance, coupons, points, birthday, sex medal, address icons
 * and avatar, and writes sex, auth and avatar back to the "user_id" preferences. Clicks open other
 * screens or log out by clearing three preference files and finishing with result 502. getUid,
 * loadData, onViewClick and onResume all depend on userPrefs3 being assigned first.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.control.util.ArithmeticUtils;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.json.JsonParser;
import com.dralelia.model.login.SessionManager;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class UserInformationActivity extends BaseActivity {

    private RelativeLayout nameRow;
    private Button logoutButton;

    TextView nicknameView;
    private TextView phoneView;
    private TextView nameView;
    TextView couponsView;
    TextView balanceAmountView;

    TextView balanceView;

    private RelativeLayout emergencyContactLayout;
    private RelativeLayout safeDriveLayout;

    private ImageButton backButton;
    private TextView titleView;

    ImageView avatarView;
    FinalBitmap bitmapLoader;

    ImageView commonAddrIcon;
    ImageView homeAddrIcon;
    ImageView companyAddrIcon;

    TextView birthdayView;

    /**
     * Last fetched birthday and sex, kept so onViewClick can hand them to the profile editor; each
     * is added as an extra only when non-null.
     */
    String birthday;
    String sex;
    TextView integrationView;
    /**
     * Relative avatar path from the server, appended to the public base URL for display; it is
     * also passed to the editor and stays null until a response has been parsed.
     */
    String headImg;
    private TextView editView;

    /**
     * Both outcomes hide the progress shown in loadData, so the spinner clears whether the
     * request succeeds or fails.
     */
    private AjaxCallBack<String> callback = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String t) {
            // Parsing is delegated here; parseUserInfo calls super.onSuccess itself before
            // handling the body.
            parseUserInfo(t);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            hideProgress();
        }

        public void parseUserInfo(String t) {
            super.onSuccess(t);
            com.orhanobut.logger.Logger.json(t);
            hideProgress();

            if (t != null) {

                // Code 200 fills the screen, 201 toasts the error text and 204 toasts the message
                // and logs out; any other code, or a null body, changes nothing beyond hiding
                // progress.
                int retCode = JsonParser.getInstance().getRetCode(t);

                if (retCode == 200) {// 请求成功

                    String dataJson = JsonParser.getInstance().getData(t);
                    String coupons = JsonParser.getInstance().getField(dataJson, "coupons");
                    String balance = JsonParser.getInstance().getField(dataJson, "balance");
                    String givemon = JsonParser.getInstance().getField(dataJson, "givemon");
                    String birthday = JsonParser.getInstance().getField(dataJson, "birthday");
                    String sex = JsonParser.getInstance().getField(dataJson, "sex");
                    String integration = JsonParser.getInstance().getField(dataJson, "integration");
                    // The gift amount is wrapped in a coloured font tag inside the label and
                    // rendered through Html.fromHtml, so only the bracketed part takes the
                    // highlight colour.
                    String string = "余额<font color='#FFAC1E'>(赠送" + givemon + ")</font>";

                    balanceView.setText(Html.fromHtml(string));

                    String auth = JsonParser.getInstance().getField(dataJson, "auth");
                    headImg = JsonParser.getInstance().getField(dataJson, "head_img");

                    // These keys go into the same "user_id" file that logout clears; commit writes
                    // synchronously before the views are updated.
                    SharedPreferences spref = getSharedPreferences("user_id", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = spref.edit();
                    editor.putString("us_sex", sex);
                    editor.putString("us_Auth", auth);
                    editor.putString("us_Head", headImg);
                    editor.commit();

                    // The displayed amount is derived from both the balance and gift fields
                    // through ArithmeticUtils.add, and the double result is shown with the
                    // currency suffix.
                    double totalBalance = ArithmeticUtils.add(balance, givemon);

                    // The outer fields are qualified because the locals above shadow them;
                    // onViewClick later reads these copies.
                    UserInformationActivity.this.sex = sex;
                    UserInformationActivity.this.birthday = birthday;


                    // A null or empty birthday hides the row, so no empty label is left on screen.
                    if (birthday == null || birthday.equals("")) {
                        birthdayView.setVisibility(View.GONE);
                    } else {
                        birthdayView.setVisibility(View.VISIBLE);
                        birthdayView.setText(birthday);
                    }

                    Drawable drawable = null;
                    // "1" puts the male medal and "0" the female medal to the right of the
                    // nickname; any other value leaves the nickname's drawables as they were.
                    if (sex.equals("1")) {
                        drawable = getResources().getDrawable(R.mipmap.medal_male_big);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicWidth());
                        nicknameView.setCompoundDrawables(null, null, drawable, null);
                    } else if (sex.equals("0")) {
                        drawable = getResources().getDrawable(R.mipmap.medal_female_big);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicWidth());
                        nicknameView.setCompoundDrawables(null, null, drawable, null);
                    }

                    integrationView.setText(integration + "个");

                    couponsView.setText(coupons + "元");
                    balanceAmountView.setText(totalBalance + "元");

                    String homeAddr = JsonParser.getInstance().getField(dataJson, "home_addr");
                    // Each address icon is selected only when its field is non-empty, so the
                    // selected state marks a saved address.
                    homeAddrIcon.setSelected(!homeAddr.equals(""));
                    String companyAddr = JsonParser.getInstance().getField(dataJson, "com_addr");
                    companyAddrIcon.setSelected(!companyAddr.equals(""));
                    String commonAddr = JsonParser.getInstance().getField(dataJson, "common_addr");
                    commonAddrIcon.setSelected(!commonAddr.equals(""));

                    // A non-empty path is loaded asynchronously through FinalBitmap into the
                    // avatar view; an empty one shows the bundled default image.
                    if (!headImg.equals("")) {
                        bitmapLoader = FinalBitmap.create(UserInformationActivity.this);
                        bitmapLoader.display(avatarView, "https://api.ride.example/xxx/Public/" + headImg);
                    } else {
                        avatarView.setImageResource(R.mipmap.avatar_default);
                    }


                } else if (retCode == 201) {// 请求失败

                    String message = JsonParser.getInstance().getError(t);
                    showToast(message);

                } else if (retCode == 204) {// 已禁止访问

                    String message = JsonParser.getInstance().showMsg(t);
                    showToast(message);
                    logout();
                }
            }
        }
    };

    private void loadUserInfo() {
        String token = getToken();

        AjaxParams params = new AjaxParams();
        // A missing uid is sent as "-100" so the parameter is always present.
        params.put("p_id", (getUid() == null) ? "-100" : getUid());
        // The token is encrypted before being sent, and the response is handled by the shared
        // callback.
        token = SecretTextCipher.getInstance().encrypt(token);
        params.put("token", token);

        postRequest("https://api.ride.example/xxx/index.php/Sectionpa_v_1/user/getUserInfo", params, callback);
    }

    // Clears the stored account data, closes this screen and ends the session
    final void logout() {
        SharedPreferences spf = getSharedPreferences("user_id", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("uid", null);
        editor.putString("us_phone", null);
        editor.putString("us_pwdCK", null);
        editor.putString("nickName", null);
        editor.putString("token", null);
        editor.putString("us_sex", null);
        editor.putString("us_Auth", null);
        editor.commit();

        SharedPreferences getAddr = getSharedPreferences("getuserInfoAddr", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = getAddr.edit();
        editor1.putString("homeAddr", null);
        editor1.putString("workAddr", null);
        editor1.putString("commonAddr", null);
        editor1.commit();

        SharedPreferences spff = getSharedPreferences("orRecord", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = spff.edit();
        editor2.putString("orderReRecord", null);
        editor2.putString("orRecordPar", null);
        editor2.putBoolean("orderIsGetOn", false);
        editor2.commit();

        // Result 502 is the same code the logout button and onActivityResult set when this screen
        // closes.
        setResult(502);
        finishAndRemove();

        // The session is ended with false only after this screen has been finished.
        SessionManager.getInstance().logout(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_information;
    }

    @Override
    protected void initViews() {
    }

    /**
     * Assigned in initListeners; getUserId, loadData, onViewClick and onResume all read it, so
     * it must be set before any of them runs.
     */
    private SharedPreferences userPrefs3;

    @Override
    protected void initListeners() {
        // The "user_id" preferences are opened once here and reused by every later reader in the
        // class.
        userPrefs3 = getSharedPreferences("user_id", Activity.MODE_PRIVATE);
    }

    @Override
    protected void loadData() {
        // Stored values are read before the views are bound; either may be null after a logout.
        String nickName = userPrefs3.getString("nickName", null);
        String phone = userPrefs3.getString("us_phone", null);

        nameRow = (RelativeLayout) findViewById(R.id.rl_user_infor_name);
        logoutButton = (Button) findViewById(R.id.btn_user_infor_logout);

        RelativeLayout akeyLayout = (RelativeLayout) findViewById(R.id.rl_user_baokuan);

        nicknameView = (TextView) findViewById(R.id.tv_user_info_nickname);

        phoneView = (TextView) findViewById(R.id.tv_user_info_phone);
        nameView = (TextView) findViewById(R.id.tv_user_info_name);
        couponsView = (TextView) findViewById(R.id.tv_home_coupons);
        balanceAmountView = (TextView) findViewById(R.id.tv_user_info_balance_amount);
        // This label receives the gift-amount HTML text from the callback.
        balanceView = (TextView) findViewById(R.id.textView8);

        backButton = (ImageButton) findViewById(R.id.btn_top_bar_back);
        titleView = (TextView) findViewById(R.id.tv_top_bar_title);

        avatarView = (ImageView) findViewById(R.id.imgv_user_info_avatar);

        emergencyContactLayout = (RelativeLayout) findViewById(R.id.rl_emergency_contact);
        safeDriveLayout = (RelativeLayout) findViewById(R.id.rl_safe_drive);

        editView = (TextView) findViewById(R.id.tv_top_bar_right_button);

        commonAddrIcon = (ImageView) findViewById(R.id.iv_common_addr_icon);
        homeAddrIcon = (ImageView) findViewById(R.id.iv_home_addr_icon);
        companyAddrIcon = (ImageView) findViewById(R.id.iv_company_addr_icon);

        birthdayView = (TextView) findViewById(R.id.tv_user_info_birthday);
        integrationView = (TextView) findViewById(R.id.tv_my_integration);

        // The top bar's right button is shown as the profile-edit entry and shares the editor
        // route in onViewClick.
        editView.setVisibility(View.VISIBLE);
        editView.setText("编辑资料");

        titleView.setText("账户信息");

        if (phone != null) {
            // Keeps the first 3 characters and everything from index 7 on, so the phone must have
            // at least 7 characters; for example "12345678901" becomes "123****8901".
            phoneView.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
        }
        if (nickName != null)
            nameView.setText(nickName);

        // Every clickable view shares clickHandler, and onViewClick switches on the view id.
        backButton.setOnClickListener(clickHandler);
        akeyLayout.setOnClickListener(clickHandler);
        nameRow.setOnClickListener(clickHandler);
        logoutButton.setOnClickListener(clickHandler);
        avatarView.setOnClickListener(clickHandler);
        editView.setOnClickListener(clickHandler);

        emergencyContactLayout.setOnClickListener(clickHandler);
        safeDriveLayout.setOnClickListener(clickHandler);

        // Progress starts here and is hidden by the callback on success or failure; the request
        // itself is sent from onResume.
        showProgress();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected String getUid() {
        // Reads the cached preferences, so initListeners must have run before any caller.
        return userPrefs3.getString("uid", null);
    }

    @Override
    protected String getToken() {
        // The token is read from a freshly opened "user_id" file on each call, not from
        // userPrefs3.
        return getActivityContext().getSharedPreferences("user_id", MODE_PRIVATE).getString("token", null);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_bar_back:
                finishAndRemove();
                break;
            case R.id.rl_user_baokuan:
                // Request code 600 is shared with the profile editor, so result 601 from either
                // screen closes this one.
                Intent intent8 = new Intent(getActivityContext(), AkeyTaxiActivity.class);
                startActivityForResult(intent8, 600);
                break;
            case R.id.rl_safe_drive:
                Intent sI = new Intent(this, SafeDriveActivity.class);
                startActivity(sI);
                break;
            case R.id.rl_emergency_contact:
                Intent i = new Intent(this, EmergencyContactActivity.class);
                startActivity(i);
                break;
            // Avatar, edit button and name row all open the same editor with the stored uid,
            // nickname, phone and the last fetched profile fields.
            case R.id.imgv_user_info_avatar:
            case R.id.tv_top_bar_right_button:
            case R.id.rl_user_infor_name:
                String uId = userPrefs3.getString("uid", null);

                Intent i6 = new Intent(getActivityContext(), RegistNameActivity.class);
                // The editor is told this is not a login flow.
                i6.putExtra("isLogin", false);
                i6.putExtra("Uid", uId);
                String nameText = userPrefs3.getString("nickName", null);
                String phoneText = userPrefs3.getString("us_phone", null);
                i6.putExtra("nickName", nameText);
                i6.putExtra("usPhone", phoneText);
                i6.putExtra("headimg", headImg);
                if (sex != null) {
                    i6.putExtra("sex", sex);
                }
                if (birthday != null) {
                    i6.putExtra("birthday", birthday);
                }

                startActivityForResult(i6, 600);
                break;
            // This path clears the same keys as logout(), and it does not call SessionManager.
            case R.id.btn_user_infor_logout:
                SharedPreferences spf = getSharedPreferences("user_id", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = spf.edit();
                editor.putString("uid", null);
                editor.putString("us_phone", null);
                editor.putString("us_pwdCK", null);
                editor.putString("nickName", null);
                editor.putString("token", null);
                editor.putString("us_sex", null);
                editor.putString("us_Auth", null);
                editor.commit();

                SharedPreferences getAddr = getSharedPreferences("getuserInfoAddr", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = getAddr.edit();
                editor1.putString("homeAddr", null);
                editor1.putString("workAddr", null);
                editor1.putString("commonAddr", null);
                editor1.commit();

                SharedPreferences spff = getSharedPreferences("orRecord", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = spff.edit();
                editor2.putString("orderReRecord", null);
                editor2.putString("orRecordPar", null);
                editor2.putBoolean("orderIsGetOn", false);
                editor2.commit();

                // The same keys as logout() are cleared here and the screen closes with result
                // 502.
                setResult(502);
                finishAndRemove();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 601 for request 600 closes this screen with 502; every other result is
        // passed to the superclass unchanged.
        if (requestCode == 600 && resultCode == 601) {

            setResult(502);
            finishAndRemove();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing started in onResume, keyed by the package name.
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPackageName());
        MobclickAgent.onResume(this);          //统计时长
        String nickName = userPrefs3.getString("nickName", null);
        String phone = userPrefs3.getString("us_phone", null);
        // The views are checked because they are bound in loadData; the texts are refreshed here
        // so changes saved in the editor show on return.
        if (phone != null && nickName != null) {
            // The masking here keeps the same 7-character rule as in loadData.
            if (nicknameView != null && phoneView != null && nameView != null) {
                nicknameView.setText(nickName);
                phoneView.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
                nameView.setText(nickName);
            }
        }

        // User info is fetched on every resume, so returning from the editor or another screen
        // reloads balances and profile from the server.
        loadUserInfo();

    }
}
