/*
 * Lets the user submit real-name identity details: name, ID number, sex, a three-part address and
 * three photos. initViews reads any earlier AuthenStatusBean and creates the two popups, loadData
 * finds the views and pre-fills them, and initExtras attaches the listeners. Tapping a photo
 * records its index in currentPhotoIndex before opening the image popup, and onActivityResult
 * stores and shows the returned path for that index. submitAuth validates the form and sends it
 * with the photo files; a 200 reply opens AuthenStatusActivity with the parsed status and closes
 * this screen.
 */
package com.dralelia.android.activity.happiness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.activity.AuthenStatusActivity;
import com.dralelia.android.activity.BaseActivity;
import com.dralelia.android.customControls.AreaPickerPopup;
import com.dralelia.android.fragment.PoiCallback;
import com.dralelia.android.view.ImageSelectPopup;
import com.dralelia.control.util.PathUtils;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.entity.AuthenStatusBean;
import com.dralelia.model.json.JsonParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AuthenticationAutonymActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, PoiCallback {
    private ImageButton backButton;
    private EditText nameEdit;
    private EditText certificateEdit;
    private RadioGroup sexGroup;
    private TextView provinceView;
    private TextView cityView;
    private TextView districtView;
    private LinearLayout addressLayout;
    private ImageView photoView1;
    private ImageView photoView2;
    private ImageView photoView3;
    private Button submitButton;

    /**
     * Holds an AreaPickerPopup, which the address row opens; onNamesLoaded fills the three address
     * fields.
     */
    private AreaPickerPopup photoPopup;
    private void showPhotoPopup() {
        // Any showing instance is dismissed first; the popup is then shown at the bottom centre of
        // root_view with no offset.
        photoPopup.dismissIfShowing();
        photoPopup.showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Each of these stays null until it is set from the saved address or by onNamesLoaded;
     * submitAuth refuses to send while any of the three is null.
     */
    private String province;
    private String city;
    private String district;

    private AuthenStatusBean authStatus;

    /**
     * Reads any prior status before loadData runs, because loadData uses authStatus to pre-fill
     * the fields.
     */
    @Override
    protected void initViews() {
        if (getIntent().getSerializableExtra("AuthStatus") != null) {
            authStatus = (AuthenStatusBean) getIntent().getSerializableExtra("AuthStatus");
        }

        imagePopup = new ImageSelectPopup(null, -1, -2, true, this);

        photoPopup = new AreaPickerPopup(this);
        photoPopup.show(null);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {
        TextView titleView = (TextView) findViewById(R.id.title_tv);

        titleView.setText("实名认证");

        backButton = (ImageButton) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        nameEdit = (EditText) findViewById(R.id.name_edit);
        certificateEdit = (EditText) findViewById(R.id.certificate_edit);
        sexGroup = (RadioGroup) findViewById(R.id.sex_grp);
        photoView1 = (ImageView) findViewById(R.id.photo_1);
        photoView2 = (ImageView) findViewById(R.id.photo_2);
        photoView3 = (ImageView) findViewById(R.id.photo_3);
        provinceView = (TextView) findViewById(R.id.province_tv);
        cityView = (TextView) findViewById(R.id.city_tv);
        districtView = (TextView) findViewById(R.id.district_tv);
        addressLayout = (LinearLayout) findViewById(R.id.address_layout);
        submitButton = (Button) findViewById(R.id.submit_btn);

        // Pre-fill runs only when an earlier status was passed in; otherwise every field starts
        // empty.
        if (authStatus != null) {
            String name = authStatus.getName();
            String cert = authStatus.getCertificate_num();
            String sex = authStatus.getSex();
            nameEdit.setText(name);
            certificateEdit.setText(cert);
            // Sex codes: "0" checks male and "1" checks female; any other value leaves the group
            // unchecked. submitAuth sends the same codes.
            if (sex != null && sex.equals("0"))
                sexGroup.check(R.id.male);
            else if (sex != null && sex.equals("1"))
                sexGroup.check(R.id.female);

            String address = authStatus.getAddress();
            if (address != null) {
                // The address is stored as province_city_district, the same join that submitAuth
                // sends. "A_B_C" fills all three fields, while "A_B" leaves district null, so
                // submit asks for the address again.
                String parts[] = address.split("_");
                if (parts != null && parts.length >= 1) {
                    provinceView.setText(parts[0]);
                    province = parts[0];
                }
                if (parts != null && parts.length >= 2) {
                    cityView.setText(parts[1]);
                    city = parts[1];
                }
                if (parts != null && parts.length >= 3) {
                    districtView.setText(parts[2]);
                    district = parts[2];
                }
            }

            authStatus.getImg();
            String photo1 = authStatus.getPhoto1();
            String photo2 = authStatus.getPhoto2();
            String photo3 = authStatus.getPhoto3();

            FinalBitmap fb = FinalBitmap.create(this);
            // Saved photo values are displayed and also kept as the photo paths, so the photo
            // check in submitAuth passes without new pictures.
            if (photo1 != null && photo1.length() >= 0) {
                fb.display(photoView1, photo1);
                photoPath1 = photo1;
            }
            if (photo2 != null && photo2.length() >= 0) {
                fb.display(photoView2, photo2);
                photoPath2 = photo2;
            }
            if (photo3 != null && photo3.length() >= 0) {
                fb.display(photoView3, photo3);
                photoPath3 = photo3;
            }
        }
    }

    /**
     * Listeners are attached here, after loadData has found the views. Attaching them earlier
     * would hit null fields.
     */
    @Override
    protected void initExtras() {
        sexGroup.setOnCheckedChangeListener(this);

        photoView1.setOnClickListener(this);
        photoView2.setOnClickListener(this);
        photoView3.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.auth_autony_activity_layout;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onCountChanged(int count) {

    }

    /**
     * Accepts 15 digits, or 17 digits followed by a digit, X or x; anything else prints an error
     * and returns false. The argument must not be null, which submitAuth ensures by rejecting
     * empty input first.
     */
    public static boolean isIdCardFormatValid(String idCard){
        String strPatten = "^\\d{15}$|^\\d{17}[0-9Xx]$";
        if (!idCard.matches(strPatten)){
            System.out.println("Format Error!");
            return false;
        }
        return true;
    }

    /**
     * ID check digit: each digit before the last is weighted by the table, the sum modulo 11
     * indexes the check-character table, and the last character must equal that entry. A lowercase
     * x counts as X. Only an 18-character number has a check digit; submitAuth checks no other.
     */
    public static boolean isIdCardChecksumValid(char ID[]){
        boolean flag = false;
        //表1.加权因子表
        int[] interator = {7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2};
        //表2，校验码对应表
        char[] mapping = {'1','0','X','9','8','7','6','5','4','3','2'};
        // Worked case: for 100000000000000005 the sum is 1×7 = 7, mapping[7] is '5', and the last
        // character is '5', so the number passes.
        int sum = 0;

        // 开始验证校验位，和前17位的关系

        for (int i=0; i<ID.length-1; i++){
            // Each character maps to its digit value by subtracting '0'. interator[i] is read for
            // every character except the last, so the array can be at most 18 long.
            int n = ID[i] - '0';
            sum += n * interator[i];
        }
        // 获得表2中的值
        char val = mapping[sum%11];
        char last = ID[ID.length-1];
        if (last =='x') last = 'X';
        return last==val?true:false;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 相册里选择
        if (resultCode == Activity.RESULT_OK && requestCode == 100 && data != null) {

            if (currentPhotoIndex == 0)
                photoPath1 = PathUtils.getPathFromIntent(this, data);
            else if (currentPhotoIndex == 1)
                photoPath2 = PathUtils.getPathFromIntent(this, data);
            else if (currentPhotoIndex == 2)
                photoPath3 = PathUtils.getPathFromIntent(this, data);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 200) {// 相机里拍摄

            // For code 200 the path comes from imagePopup rather than from the intent; an empty
            // path means none was recorded, and nothing changes.
            if (!imagePopup.getPhotoPath().equals("")) {
                if (currentPhotoIndex == 0)
                    photoPath1 = imagePopup.getPhotoPath();
                else if (currentPhotoIndex == 1) {
                    photoPath2 = imagePopup.getPhotoPath();
                } else if (currentPhotoIndex == 2)
                    photoPath3 = imagePopup.getPhotoPath();

                // The path is cleared after use, so a later camera result with no new picture
                // cannot reuse it for another slot.
                imagePopup.setPhotoPath("");
            }
        }

        // This runs for every result, cancelled ones included, and redraws only the current slot;
        // a slot with no path is left as it is.
        FinalBitmap fb = FinalBitmap.create(this);
        if (currentPhotoIndex == 0) {
            if (photoPath1 != null && !photoPath1.equals("")) {
                fb.display(photoView1, photoPath1);
            }
        } else if (currentPhotoIndex == 1) {
            if (photoPath2 != null && !photoPath2.equals(""))
                fb.display(photoView2, photoPath2);
        } else if (currentPhotoIndex == 2) {
            if (photoPath3 != null && !photoPath3.equals(""))
                fb.display(photoView3, photoPath3);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int radioId) {

    }

    /**
     * One popup serves all three photo slots; currentPhotoIndex tells onActivityResult which slot
     * a result belongs to.
     */
    private ImageSelectPopup imagePopup;

    private void showImagePopup() {
        imagePopup.show(R.layout.my_account_layout);
    }

    private String photoPath1;
    private String photoPath2;
    private String photoPath3;

    private final int photo1Code = 1904;
    private final int photo2Code = 1905;
    private final int photo3Code = 1906;

    /**
     * Set by onClick just before the image popup opens, and read when the result comes back; it
     * starts at 0, the first photo.
     */
    private int currentPhotoIndex = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finishAndRemove();
                break;
            case R.id.photo_1:
                currentPhotoIndex = 0;
                showImagePopup();
                break;
            case R.id.photo_2:
                currentPhotoIndex = 1;
                showImagePopup();
                break;
            case R.id.photo_3:
                currentPhotoIndex = 2;
                showImagePopup();
                break;
            case R.id.address_layout:
                showPhotoPopup();
                break;
            case R.id.submit_btn:
                submitAuth();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNamesLoaded(String[] result) {
        // Only a result of exactly three names is accepted; any other length leaves the address
        // unchanged.
        if (result.length == 3) {
            province = result[0];
            city = result[1];
            district = result[2];

            provinceView.setText(province);
            cityView.setText(city);
            districtView.setText(district);
        }
    }

    @Override
    public void onResultUpdated(int viewCode, String data) {

    }

    @Override
    public void onIndexSelected(int index) {

    }

    /**
     * Handles the reply to submitAuth; both paths hide the progress indicator shown before the
     * request.
     */
    private AjaxCallBack<String> submitCallback = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            hideProgress();
            int retCode = JsonParser.getInstance().getRetCode(t);
            // On 200 the data object is copied field by field into a new AuthenStatusBean.
            // AuthenStatusActivity receives it as the AuthStatus extra, the same key initViews
            // reads, and this screen closes.
            if (retCode == 200) {
                JsonParser.getInstance().showMsg(t);
                Intent intent = new Intent(getActivityContext(), AuthenStatusActivity.class);

                AuthenStatusBean authStatus = new AuthenStatusBean();

                String data = JsonParser.getInstance().getData(t);

                String id = JsonParser.getInstance().getField(data, "id");
                String name = JsonParser.getInstance().getField(data, "name");
                String certificate_type = JsonParser.getInstance().getField(data, "certificate_type");
                String certificate = JsonParser.getInstance().getField(data, "certificate");
                String phone = JsonParser.getInstance().getField(data, "phone");
                String carrental_num = JsonParser.getInstance().getField(data, "carrental_num");
                String address = JsonParser.getInstance().getField(data, "address");
                String time = JsonParser.getInstance().getField(data, "time");
                String aud_time = JsonParser.getInstance().getField(data, "aud_time");
                String auth_status = JsonParser.getInstance().getField(data, "auth_status");
                String staus = JsonParser.getInstance().getField(data, "satus");
                String auth = JsonParser.getInstance().getField(data, "auth");
                String sex = JsonParser.getInstance().getField(data, "sex");
                String p1 = JsonParser.getInstance().getField(data, "photo1");
                String p2 = JsonParser.getInstance().getField(data, "photo2");
                String p3 = JsonParser.getInstance().getField(data, "photo3");

                authStatus.setId(id);
                authStatus.setName(name);
                authStatus.setCertificate_type(certificate_type);
                authStatus.setCertificate(certificate);
                authStatus.setPhone(phone);
                authStatus.setCarrental_num(carrental_num);
                authStatus.setAddress(address);
                authStatus.setTime(time);
                authStatus.setAud_time(aud_time);
                authStatus.setAuth_status(auth_status);
                authStatus.setSatus(staus);
                authStatus.setAuth(auth);
                authStatus.setSex(sex);
                authStatus.setPhoto1(p1);
                authStatus.setPhoto2(p2);
                authStatus.setPhoto3(p3);
                intent.putExtra("AuthStatus", authStatus);
                startActivity(intent);
                finishAndRemove();
            } else if (retCode == 201) {
                JsonParser.getInstance().showMsg(t);
            } else if (retCode == 204) {
                JsonParser.getInstance().showMsg(t);
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            hideProgress();
        }
    };


    /**
     * Checks run in a fixed order and stop at the first failure with a toast: the address, then
     * all three photos, then the ID number's presence, format and checksum. The name is trimmed
     * but never checked, so an empty name is sent as it is.
     */
    private void submitAuth() {
        String name = null;
        String cardno = null;
        String sex = null;

        if (nameEdit.getText() != null)
            name = nameEdit.getText().toString().trim();
        if (certificateEdit.getText() != null)
            cardno = certificateEdit.getText().toString().trim();

        // Any selection other than male, including no selection, is sent as "1".
        if (sexGroup.getCheckedRadioButtonId() == R.id.male)
            sex = "0";
        else
            sex = "1";

        if (province == null || city == null || district == null) {
            showToast("请选择您的地址");
            return;
        }

        if (photoPath1 == null || photoPath1.equals("") || photoPath2 == null || photoPath2.equals("")
                || photoPath3 == null || photoPath3.equals("")) {
            showToast("请选择上传的证件图片!");
            return;
        }

        if (cardno == null || cardno.equals("")) {
            showToast("请输入身份证号");
            return;
        } else {
            // Builds a char array holding the same characters as cardno, growing it by one slot
            // per character, for the checksum test.
            char[] idCard = new char[0];
            for (int i=0; i<cardno.length(); i++) {
                idCard = Arrays.copyOf(idCard, idCard.length+1);
                idCard[idCard.length-1] = cardno.charAt(i);
            }

            // The checksum is applied only to 18-character numbers that pass the format pattern
            // (a 15-digit number has no check digit).
            if (!isIdCardFormatValid(cardno)) {
                showToast("请输入正确的身份证号!");
                return;
            }
            if (cardno.length() == 18) {
                if (!isIdCardChecksumValid(idCard)) {
                    showToast("请输入正确的身份证号!");
                    return;
                }
            }
        }

        File file1 = new File(photoPath1);
        File file2 = new File(photoPath2);
        File file3 = new File(photoPath3);

        AjaxParams p = new AjaxParams();
        p.put("p_id", getUid());
        // The token is encrypted with SecretTextCipher before it is sent.
        p.put("token", SecretTextCipher.getInstance().encrypt(getToken()));
        // The parts are joined with "_", the format that loadData splits when pre-filling.
        p.put("address", province + "_" + city + "_" + district);
        p.put("name", name);
        p.put("certificate", cardno);
        p.put("sex", sex);
        // type=1 is added only when the screen was opened with an earlier status.
        if (authStatus != null)
            p.put("type", "1");
        // A path that is not an existing local file is left out of the request. A
        // FileNotFoundException is only logged, so the request still goes out.
        if (file1.exists()) {
            try {
                p.put("photo1", file1);
            } catch (FileNotFoundException exc) {
                exc.printStackTrace();
            }
        }
        if (file2.exists()) {
            try {
                p.put("photo2", file2);
            } catch (FileNotFoundException exc) {
                exc.printStackTrace();
            }
        }
        if (file3.exists()) {
            try {
                p.put("photo3", file3);
            } catch (FileNotFoundException exc) {
                exc.printStackTrace();
            }
        }

        // Either callback in submitCallback hides this progress indicator.
        showProgress();
        String url = "https://api.dralelia.example/xxx/index.php/Sectionpa_v_1/Customized/auth";
        getRequest(url, p, submitCallback);
    }
}
