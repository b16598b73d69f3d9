/*
 * Shows the outcome of a completed top-up, using the topupData bundle from the launching intent.
 * initListeners reads the bundle, loadData binds the views and writes the payment method and final
 * amount, and initExtras attaches the back button to clickHandler; initContent and initViews do
 * nothing. Leaving through the back button sets result code 1112 before closing.
 */
package com.dralelia.android.activity;

import com.dralelia.android.R;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 充值支付成功
 * 
 * @see BaseActivity
 */
public class TopUpSucceedActivity extends BaseActivity {
    private Button confirmButton; // 确认button
    private TextView topupAmountView; // 充值金额的TextView
    private TextView topupContentView; // 充值发送内容的TextView
    private TextView topupMethodView; // 充值显示方式的TextView
    private TextView topupBonusView; // 充值赠送的TextView
    private RelativeLayout rootLayout; // 内容RelativeLayout
    private ImageButton backButton;
    /**
     * Holds strings under the keys topupMethod, topupMoney, topupZS and topupContent; topupMoney
     * must parse as a number.
     */
    private Bundle topupData;// 充值数据

    @Override
    protected void initContent(Bundle extras) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_top_up_succeed;
    }

    /**
     * 返回按钮点击，回传结果
     */
    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
        case R.id.iv_left_btn:
            // The result code is 1112 rather than a standard Activity code.
            setResult(1112);
            finishAndRemove();
            break;
        default:
            break;
        }
    }

    @Override
    protected void initViews() {
    }

    /**
     * 获取传过来的充值数据
     */
    @Override
    protected void initListeners() {
        // loadData reads topupData. If this has not run by then, the field is null and no amounts
        // are shown.
        topupData = getIntent().getBundleExtra("topupData");
    }

    /**
     * 对UI控件的实例化
     */
    @Override
    protected void loadData() {
        TextView titleBar = (TextView) findViewById(R.id.tv_title_name);
        topupAmountView = (TextView) findViewById(R.id.tv_topup_amount);
        topupContentView = (TextView) findViewById(R.id.tv_topup_content);
        topupMethodView = (TextView) findViewById(R.id.tv_topup_method);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_top_up_succeed_root);
        topupBonusView = (TextView) findViewById(R.id.tv_topup_bonus);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        backButton = (ImageButton) findViewById(R.id.iv_left_btn);

        TextView tvTopUpType = (TextView) findViewById(R.id.tv_topup_type);
        TextView tvTopUpFinal = (TextView) findViewById(R.id.tv_topup_final);
        TextView tvInTopUpType = (TextView) findViewById(R.id.tv_in_topup_type);

        titleBar.setText("充值成功");
        if (topupData != null) {
            String topupMethod = topupData.getString("topupMethod");
            String topup = topupData.getString("topupMoney");
            String topupZS1 = topupData.getString("topupZS");
            String topupContent = topupData.getString("topupContent");
            // Double.parseDouble throws if topupMoney is missing or not numeric, so the bundle
            // must contain it.
            Double topupZS = Double.parseDouble(topup);
            if (topupContent != null && !topupContent.equals("")) {
                tvTopUpType.setText(topupContent);
                tvTopUpType.setVisibility(View.VISIBLE);
            } else {
                tvTopUpType.setVisibility(View.GONE);
            }

            if (topupMethod != null && !topupMethod.equals("")) {
                // Only methods 0 to 3 index the topup_methods array; any other value leaves the
                // method label as laid out. A non-numeric method string throws.
                int method = Integer.parseInt(topupMethod);
                // 判断该方式是否在其中
                if (method == 0 || method == 1 || method == 2 || method == 3) {
                    tvInTopUpType.setText("充值方式" + "：" + getResources().getStringArray(R.array.topup_methods)[method]);
                    // For methods 1 and 2 the amount is divided by 100, so "5000" shows as 50.0.
                    // Methods 0 and 3 show it as given.
                    if (method == 1 || method == 2)
                        topupZS = topupZS / 100;
                }

            }

            // The amount is printed by Double's toString, so 50 appears as 50.0.
            String topupFinal = getResources().getString(R.string.topup_final) + "：" + topupZS + getResources().getString(R.string.yuan);
            if (topupZS1 != null && !topupZS1.equals("")) {
                // The bonus is parsed and truncated to an int, so "20.9" gives 20. Only a positive
                // bonus appends text such as "(充50.0送20)".
                int ZS = (int) Double.parseDouble(topupZS1);
                if (ZS != 0 && ZS > 0) {
                    topupFinal += "(" + "充" + topupZS + "送" + ZS + ")";
                }
            }

            tvTopUpFinal.setText(topupFinal);
        }
    }

    /**
     * 设置点击事件
     */
    @Override
    protected void initExtras() {
        // Only the back button is given clickHandler here.
        backButton.setOnClickListener(clickHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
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
