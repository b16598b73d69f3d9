/*
 * Shows one rental order's details. loadData binds the annotated view fields, then posts a request
 * carrying the order id, the user id and an encrypted token. If the reply's ret is 200, the
 * callback fills in the car picture, name and info, the pickup and return stores, and the fee
 * lines. Any other ret shows the reply's message, and a transport failure only hides the progress
 * indicator. Apart from the views, orderId is the only state, and it is read from the launching
 * Intent under "OID".
 */
package com.dralelia.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dralelia.android.R;
import com.dralelia.control.util.MessageUtil;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.entity.RentDetail;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class RentDetailsActivity extends BaseActivity {
    @Bind(R.id.name_headerview)
    TextView nameHeaderview;
    @Bind(R.id.tv_btnRight)
    TextView tvBtnRight;
    @Bind(R.id.id_headerback)
    ImageButton idHeaderback;
    @Bind(R.id.iv_car_pic)
    ImageView ivCarPic;
    @Bind(R.id.tv_car_name)
    TextView tvCarName;
    @Bind(R.id.tv_carinfo)
    TextView tvCarinfo;
    @Bind(R.id.tv_take_car_date)
    TextView tvTakeCarDate;
    @Bind(R.id.tv_take_car_week)
    TextView tvTakeCarWeek;
    @Bind(R.id.tv_return_car_date)
    TextView tvReturnCarDate;
    @Bind(R.id.tv_return_car_week)
    TextView tvReturnCarWeek;
    @Bind(R.id.tv_take_car_store)
    TextView tvTakeCarStore;
    @Bind(R.id.tv_return_car_store)
    TextView tvReturnCarStore;
    @Bind(R.id.tv_total_fee)
    TextView tvTotalFee;
    @Bind(R.id.tv_rent_fee)
    TextView tvRentFee;
    @Bind(R.id.tv_insurance_fee)
    TextView tvInsuranceFee;
    @Bind(R.id.tv_other_fee)
    TextView tvOtherFee;
    @Bind(R.id.tv_preferential_fee)
    TextView tvPreferentialFee;
    @Bind(R.id.activity_add_service)
    LinearLayout activityAddService;
    @Bind(R.id.tv_preferential_name)
    TextView tvPreferentialName;
    /**
     * Sent as the request's "id" parameter. It stays null if the Intent carries no "OID" extra.
     */
    private String orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rent_details;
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
        // The order id arrives here rather than in initExtras; it must be set before loadData
        // sends the request, or the "id" parameter goes out null.
        orderId = getIntent().getStringExtra("OID");

    }

    /**
     * Binding has to come first because the success callback writes into the bound fields. If
     * those fields were still null when the reply arrived, the setText calls would throw.
     */
    @Override
    protected void loadData() {
        ButterKnife.bind(this);
        requestRentDetails();
    }

    @Override
    protected void initExtras() {

    }

    private void requestRentDetails() {
        // The progress indicator is shown before posting, and both callbacks hide it. Each request
        // therefore ends with the indicator removed, whether the reply arrives or the transport
        // fails.
        showProgress();
        final AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("id", orderId);
        ajaxParams.put("p_id", getUid());
        // The user id goes out as is. The token is first passed through the SecretTextCipher
        // singleton's encrypt.
        ajaxParams.put("token", SecretTextCipher.getInstance().encrypt(getToken()));
        postRequest("https://api.service.example/xxx/index.php/Sectionpa_v_1/index/retriplistsMsg", ajaxParams,
                new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                hideProgress();
                // The whole reply is parsed into RentDetail, and getRet decides the branch: 200
                // fills the screen, and anything else shows getMsg as a message.
                RentDetail rentDetail = new Gson().fromJson(s, RentDetail.class);
                if (rentDetail.getRet() != 200) {
                    MessageUtil.show(RentDetailsActivity.this, rentDetail.getMsg());
                } else {
                    RentDetail.DataBean data = rentDetail.getData();
                    // car_url is taken as a path relative to the Public folder and is appended
                    // straight after it. The load is the application's: the screen may be closed
                    // before the answer comes.
                    Glide.with(getApplicationContext()).load("https://api.service.example/xxx/Public/" + data.getCar_url())
                            .into(ivCarPic);
                    tvCarName.setText(data.getCar_name());
                    tvCarinfo.setText(data.getCarinfo());
                    tvTakeCarStore.setText(data.getStart_addr());
                    tvReturnCarStore.setText(data.getEnd_addr());
                    // Each fee line is its amount with the yen sign in front; for example, an
                    // amount of 350 shows as ￥350.
                    tvTotalFee.setText("￥" + data.getAmount());
                    // The rent line shows getSevice_money and the other-fee line shows
                    // getCar_shouxf. Each view is tied to these getters, not to getters whose
                    // names match the view.
                    tvRentFee.setText("￥" + data.getSevice_money());
                    tvOtherFee.setText("￥" + data.getCar_shouxf());
                    tvInsuranceFee.setText("￥" + data.getCar_insurance());
                    tvPreferentialFee.setText("￥" + data.getVou_money());
                    // The discount name is set as plain text with no prefix, unlike the fee lines
                    // above.
                    tvPreferentialName.setText(data.getVou_name());

                }
            }

            // Only the progress indicator is hidden. No message is shown, and the views keep
            // whatever the layout gave them.
            @Override
            public void onFailure(Throwable t, int strMsg, String message) {
                super.onFailure(t, strMsg, message);
                hideProgress();
            }
        });
    }


}
