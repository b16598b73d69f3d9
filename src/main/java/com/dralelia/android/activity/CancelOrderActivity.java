/*
 * Lets the user cancel an order by choosing a cancel reason and posting it to the server. Clicks
 * on the three reason rows and the four detail buttons set reasonCode to a value from 1 to 7, and
 * updateReasonSelection repaints the highlights to match. The submit button checks reasonCode and
 * the free-text field, turns the code into text with getReasonText, and passes that text to
 * requestMidPhone. requestMidPhone sends it with the order type and id taken from the launching
 * Intent. A reply with ret "200" sets result code 2022, notifies MqttService and closes the
 * screen.
 */
package com.dralelia.android.activity;

import com.dralelia.android.R;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsaren.dralelia.service.MqttService;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.http.AuthHttpManager;
import com.dralelia.android.http.HttpRequestManager;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.json.JsonParser;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CancelOrderActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layoutAgreeCancel,layoutSelectReason,layoutDriverReason;
    private ImageView checkAgreeCancel,checkSelectReason,checkDriverReason;
    private Button btnUnableOnTime,btnRoadBlocked ,btnCarFault,btnCustomReason,btnSubmit;
    private EditText etReason;
    private TextView tvRuleLink;
    /**
     * Created in initListeners and used only by requestMidPhone, so it is null until initListeners
     * has run.
     */
    public HttpRequestManager requestSender;
    private String orderType, orderId;
    /**
     * Holds the current reason selection. Codes 1–3 are the layout_agree_cancel,
     * layout_select_reason and layout_driver_reason rows, and codes 4–7 are the four detail
     * buttons. Code 2 is only a step toward a detail button and cannot be submitted. The default
     * of 1 means submitting without touching anything sends getReasonText(1).
     */
    private int reasonCode = 1;

    public void back(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_order;
    }

    @Override
    protected void initContent(Bundle savedInstanceState)
    {

    }

    @Override
    protected void onViewClick(View view)
    {

    }

    @Override
    protected void initViews()
    {

    }


    @Override
    protected void initListeners()
    {
        // The "type" and "id" extras are forwarded unchanged as the POST fields of the same names.
        // A missing extra leaves the field null.
        Intent rcvIntent = getIntent();
        orderType = rcvIntent.getStringExtra("type");
        orderId = rcvIntent.getStringExtra("id");

        requestSender = new AuthHttpManager(this);
    }

    @Override
    protected void loadData()
    {
        // The views are looked up here, not in initViews. onClick and updateReasonSelection
        // dereference these fields, so clicks only work after loadData has run, which is also
        // where the listeners are attached.
        layoutAgreeCancel = (LinearLayout) findViewById(R.id.layout_agree_cancel);
        layoutSelectReason = (LinearLayout) findViewById(R.id.layout_select_reason);
        layoutDriverReason = (LinearLayout) findViewById(R.id.layout_driver_reason);
        checkAgreeCancel = (ImageView) findViewById(R.id.agree_cancel_check);
        checkSelectReason = (ImageView) findViewById(R.id.select_reason_check);
        checkDriverReason = (ImageView) findViewById(R.id.driver_reason_check);
        btnUnableOnTime = (Button) findViewById(R.id.btn_unable_on_time);
        btnRoadBlocked = (Button) findViewById(R.id.btn_road_blocked);
        btnCarFault = (Button) findViewById(R.id.btn_car_fault);
        btnCustomReason = (Button) findViewById(R.id.btn_custom_reason);
        btnSubmit = (Button) findViewById(R.id.btn_submit_cancel_reason);
        etReason = (EditText) findViewById(R.id.et_reason_detail);
        tvRuleLink = (TextView) findViewById(R.id.link_rule);

        // All nine clickable views share this activity as their listener, and onClick tells them
        // apart by view id.
        tvRuleLink.setOnClickListener(this);
        layoutAgreeCancel.setOnClickListener(this);
        layoutSelectReason.setOnClickListener(this);
        layoutDriverReason.setOnClickListener(this);
        btnUnableOnTime.setOnClickListener(this);
        btnRoadBlocked.setOnClickListener(this);
        btnCarFault.setOnClickListener(this);
        btnCustomReason.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void initExtras()
    {

    }

    @Override
    public void onClick(View view) {
        Intent jumpIntent;
        // Each reason case stores the code in the field before repainting, so a later submit
        // always reads the most recent choice.
        switch (view.getId()){
            case R.id.link_rule:
                // Opens WebActivity on a fixed rules page, passed through the "webUrl" extra.
                jumpIntent = new Intent(this, WebActivity.class);
                jumpIntent.putExtra("webUrl","https://api.cabservice.example/xxx/about/delete_chuzuche.html");
                startActivity(jumpIntent);
                break;
            case R.id.layout_agree_cancel:
                reasonCode = 1;
                updateReasonSelection(reasonCode);
                break;
            case R.id.layout_select_reason:
                reasonCode = 2;
                updateReasonSelection(reasonCode);
                break;
            case R.id.layout_driver_reason:
                reasonCode = 3;
                updateReasonSelection(reasonCode);
                break;
            case R.id.btn_unable_on_time:
                reasonCode = 4;
                updateReasonSelection(reasonCode);
                break;
            case R.id.btn_road_blocked:
                reasonCode = 5;
                updateReasonSelection(reasonCode);
                break;
            case R.id.btn_car_fault:
                reasonCode = 6;
                updateReasonSelection(reasonCode);
                break;
            case R.id.btn_custom_reason:
                reasonCode = 7;
                updateReasonSelection(reasonCode);
                break;
            case R.id.btn_submit_cancel_reason:
                // Submission stops with a toast and no request when the middle row is chosen
                // without a detail button (code 2), or when custom reason 7 has an empty text box.
                // For example, tapping btn_custom_reason and submitting with nothing typed shows
                // the second toast and sends nothing.
                if (reasonCode == 2) {
                    Toast.makeText(CancelOrderActivity.this, "请选择具体原因", Toast.LENGTH_LONG).show();
                } else if (reasonCode == 7 && etReason.getText().toString().equals("")) {
                    Toast.makeText(CancelOrderActivity.this, "请输入取消原因", Toast.LENGTH_LONG).show();
                } else {
                    // This branch is reached for codes 1, 3, 4, 5, 6, and for 7 when text has been
                    // entered.
                    requestMidPhone(getReasonText(reasonCode));
                }
                break;
        }
    }

    /**
     * 根据预设定取消原因代码获取取消原因文字
     * @param reasonCode 取消原因预设定代码
     * @return 取消原因文字
     */
    private String getReasonText(int reasonCode) {
        // Code 2 has no case and would give the empty string, but onClick never passes 2 here
        // because that code is blocked before submission.
        String reasonText = "";
        switch (reasonCode) {
            case 1:
                reasonText = "与司机协商一致取消";
                break;
            case 3:
                reasonText = "司机原因，不想用车了";
                break;
            case 4:
                reasonText = "无法按预约时间出发";
                break;
            case 5:
                reasonText = "道路拥堵";
                break;
            case 6:
                reasonText = "车辆故障";
                break;
            case 7:
                // Code 7 reads the text box at submit time, so whatever is typed last is what gets
                // sent.
                reasonText = etReason.getText().toString();
                break;
        }
        return reasonText;
    }

    /**
     * 请求服务器取消订单
     */
    private void requestMidPhone(String cancelReason) {
        // The progress indicator is hidden in both the success handler and onFailure.
        showProgress();
        // A null uid or token becomes an empty string. A non-null token is encrypted with
        // SecretTextCipher before being added, so the raw token is never placed in the params.
        AjaxParams params = new AjaxParams();
        params.put("type", orderType);
        params.put("id", orderId);
        params.put("message", cancelReason);
        params.put("p_id", getUid() == null ? "" : getUid());
        params.put("token", getToken() == null ? "" : SecretTextCipher.getInstance().encrypt(getToken()));

        // The callback's onSuccess casts the body to String and delegates to handleCancelResponse,
        // a plain method that is not one of AjaxCallBack's overrides.
        requestSender.post("https://api.cabservice.example/xxx/index.php/Sectionpa_v_1/push/push", params, new AjaxCallBack() {
            public void handleCancelResponse(String response) {
                super.onSuccess(response);
                hideProgress();
                // A null body only hides the progress indicator; the user gets no toast and the
                // screen stays open.
                if (response != null) {
                    Log.e("-接单后取消订单--", "--result-------:" + response);
                    String ret = JsonParser.getInstance().getField(response, "ret");
                    // Only a ret field equal to "200" counts as success. Any other value, or no
                    // ret at all, shows the server's "msg" field instead.
                    if (ret != null && ret.equals("200")) {
                        // Result code 2022 with no data Intent tells the caller the cancel
                        // succeeded. MqttService.actionDisEnableRequset runs before finish, while
                        // the activity context is still valid.
                        setResult(2022, null);
                        ToastUtils.show(CancelOrderActivity.this, "取消订单成功", Toast.LENGTH_LONG);
                        MqttService.actionDisEnableRequset(getActivityContext());
                        finish();
                    } else {
                        String message = JsonParser.getInstance().getField(response, "msg");
                        ToastUtils.show(CancelOrderActivity.this, message, Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                hideProgress();
                ToastUtils.show(CancelOrderActivity.this, "取消订单失败", Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Object t) {
                // Assumes the response body is a String; any other payload type throws
                // ClassCastException at this cast.
                handleCancelResponse((String) t);
            }
        });
    }

    /**
     * 更改UI，标记当前选择状态
     * @param reasonCode 原因预设定代码
     */
    private void updateReasonSelection(int reasonCode) {
        // The text box is disabled first so that only code 7 ends with it enabled. Case 7 recurses
        // with 2, which runs this line again, so its setEnabled(true) has to come after that
        // recursive call.
        etReason.setEnabled(false);
        switch (reasonCode) {
            case 1:
                // Code 8 resets all four detail buttons, so choosing row 1 or 3 clears any detail
                // highlight left over from an earlier choice.
                updateReasonSelection(8);
                layoutAgreeCancel.setBackgroundResource(R.drawable.shape_cancel_reason_selected);
                layoutSelectReason.setBackgroundResource(R.drawable.shape_cancel_reason_unselect);
                layoutDriverReason.setBackgroundResource(R.drawable.shape_cancel_reason_unselect);
                checkAgreeCancel.setImageResource(R.drawable.cancel_reason_select);
                checkSelectReason.setImageResource(R.drawable.cancel_reason_unselect);
                checkDriverReason.setImageResource(R.drawable.cancel_reason_unselect);
                break;
            case 2:
                layoutAgreeCancel.setBackgroundResource(R.drawable.shape_cancel_reason_unselect);
                layoutSelectReason.setBackgroundResource(R.drawable.shape_cancel_reason_selected);
                layoutDriverReason.setBackgroundResource(R.drawable.shape_cancel_reason_unselect);
                checkAgreeCancel.setImageResource(R.drawable.cancel_reason_unselect);
                checkSelectReason.setImageResource(R.drawable.cancel_reason_select);
                checkDriverReason.setImageResource(R.drawable.cancel_reason_unselect);
                break;
            case 3:
                updateReasonSelection(8);
                layoutAgreeCancel.setBackgroundResource(R.drawable.shape_cancel_reason_unselect);
                layoutSelectReason.setBackgroundResource(R.drawable.shape_cancel_reason_unselect);
                layoutDriverReason.setBackgroundResource(R.drawable.shape_cancel_reason_selected);
                checkAgreeCancel.setImageResource(R.drawable.cancel_reason_unselect);
                checkSelectReason.setImageResource(R.drawable.cancel_reason_unselect);
                checkDriverReason.setImageResource(R.drawable.cancel_reason_select);
                break;
            case 4:
                // Codes 4–6 first recurse with 2 to mark the middle row, then highlight their own
                // button. For example, code 5 selects layout_select_reason, gives btnRoadBlocked
                // the select shape and white text, and resets the other three buttons to the
                // unselect shape and account_menu_color.
                updateReasonSelection(2);
                btnUnableOnTime.setBackgroundResource(R.drawable.shape_reason_detail_select);
                btnUnableOnTime.setTextColor(getResources().getColor(R.color.white));
                btnRoadBlocked.setBackgroundResource(R.drawable.shape_reason_detail_unselect);
                btnRoadBlocked.setTextColor(getResources().getColor(R.color.account_menu_color));
                btnCarFault.setBackgroundResource(R.drawable.shape_reason_detail_unselect);
                btnCarFault.setTextColor(getResources().getColor(R.color.account_menu_color));
                btnCustomReason.setBackgroundResource(R.drawable.shape_reason_detail_unselect);
                btnCustomReason.setTextColor(getResources().getColor(R.color.account_menu_color));
                break;
            case 5:
                updateReasonSelection(2);
                btnUnableOnTime.setBackgroundResource(R.drawable.shape_reason_detail_unselect);
                btnUnableOnTime.setTextColor(getResources().getColor(R.color.account_menu_color));
                btnRoadBlocked.setBackgroundResource(R.drawable.shape_reason_detail_select);
                btnRoadBlocked.setTextColor(getResources().getColor(R.color.white));
                btnCarFault.setBackgroundResource(R.drawable.shape_reason_detail_unselect);
                btnCarFault.setTextColor(getResources().getColor(R.color.account_menu_color));
                btnCustomReason.setBackgroundResource(R.drawable.shape_reason_detail_unselect);
                btnCustomReason.setTextColor(getResources().getColor(R.color.account_menu_color));
                break;
            case 6:
                updateReasonSelection(2);
                btnUnableOnTime.setBackgroundResource(R.drawable.shape_reason_detail_unselect);
                btnUnableOnTime.setTextColor(getResources().getColor(R.color.account_menu_color));
                btnRoadBlocked.setBackgroundResource(R.drawable.shape_reason_detail_unselect);
                btnRoadBlocked.setTextColor(getResources().getColor(R.color.account_menu_color));
                btnCarFault.setBackgroundResource(R.drawable.shape_reason_detail_select);
                btnCarFault.setTextColor(getResources().getColor(R.color.white));
                btnCustomReason.setBackgroundResource(R.drawable.shape_reason_detail_unselect);
                btnCustomReason.setTextColor(getResources().getColor(R.color.account_menu_color));
                break;
            case 7:
                updateReasonSelection(2);
                etReason.setEnabled(true);
                btnUnableOnTime.setBackgroundResource(R.drawable.shape_reason_detail_unselect);
                btnUnableOnTime.setTextColor(getResources().getColor(R.color.account_menu_color));
                btnRoadBlocked.setBackgroundResource(R.drawable.shape_reason_detail_unselect);
                btnRoadBlocked.setTextColor(getResources().getColor(R.color.account_menu_color));
                btnCarFault.setBackgroundResource(R.drawable.shape_reason_detail_unselect);
                btnCarFault.setTextColor(getResources().getColor(R.color.account_menu_color));
                btnCustomReason.setBackgroundResource(R.drawable.shape_reason_detail_select);
                btnCustomReason.setTextColor(getResources().getColor(R.color.white));
                break;
            // Code 8 is only used internally. It resets the detail buttons but leaves the rows and
            // reasonCode alone, and no click ever produces it.
            case 8:
                btnUnableOnTime.setBackgroundResource(R.drawable.shape_reason_detail_unselect);
                btnUnableOnTime.setTextColor(getResources().getColor(R.color.account_menu_color));
                btnRoadBlocked.setBackgroundResource(R.drawable.shape_reason_detail_unselect);
                btnRoadBlocked.setTextColor(getResources().getColor(R.color.account_menu_color));
                btnCarFault.setBackgroundResource(R.drawable.shape_reason_detail_unselect);
                btnCarFault.setTextColor(getResources().getColor(R.color.account_menu_color));
                btnCustomReason.setBackgroundResource(R.drawable.shape_reason_detail_unselect);
                btnCustomReason.setTextColor(getResources().getColor(R.color.account_menu_color));
                break;
        }
    }


    /*================Statistics Code============================*/


    @Override
    public void onPause() {
        // Analytics page tracking uses the package name as the page key. The page is ended before
        // super.onPause here and started before super.onResume below.
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart(getPackageName());
        MobclickAgent.onResume(this);
        super.onResume();
    }
}
