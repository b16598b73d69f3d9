/*
 * Handles the refreshed amount before paying. On code 200 it stores and shows the new fare the
 * same way WXPayEntryActivity$14 does. It pays only if the earlier stored amount, the amount in
 * the input field and the new money all match and et is a positive integer; the payType field then
 * chooses a payByMode mode or the continue dialog. A mismatch does nothing, while a missing amount
 * or a non-positive et shows a toast. Codes 201 and 204 toast the server message.
 */
package com.draratra.happinesscar.wxapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.draratra.happinesscar.R;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 重新获取金额后按支付模式发起支付
 * 
 */
class WXPayEntryActivity$16 extends AjaxCallBack {

	final WXPayEntryActivity activity;

	WXPayEntryActivity$16(WXPayEntryActivity wxpayentryactivity) {
		activity = wxpayentryactivity;
	}

	public void handleResponse(String t) {
		super.onSuccess(t);
		activity.hideProgress();
		if (t != null && !t.equals("")) {
			int ret = JsonParser.getInstance().getRetCode(t);
			String result = JsonParser.getInstance().getData(t);
			if (ret == 200) {
				String data = JsonParser.getInstance().getField(result, "data");
				String money = JsonParser.getInstance().getField(data, "money");
				String length = JsonParser.getInstance().getField(data, "length");
				String otime = JsonParser.getInstance().getField(data, "otime");
				String nmoney = JsonParser.getInstance().getField(data, "nmoney");
				String tmoney = JsonParser.getInstance().getField(data, "tmoney");
				String endPrice = JsonParser.getInstance().getField(data, "et");

				// Read before the field is rewritten below, with the yuan suffix stripped, so it
				// holds the amount the user saw: 35 followed by the yuan string gives 35.
				String text = activity.amountInput2.getText().toString().trim().replaceAll(activity.getString(R.string.yuan), "");

				// 获取存储的money
				String leaveMoney = activity.getBundleString("speMoneyBill");
				// 持久化保存数据
				try {
					SharedPreferences preference = activity.getSharedPreferences("orRecord", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preference.edit();
					editor.putString("endThePrici", endPrice);
					editor.putString("speMoneyBill", money);
					editor.putString("speDistanceBill", length);
					editor.putString("speOtimeBill", otime);
					// The distance fee nmoney is kept under its own key, next to length.
					editor.putString("speDistanceBillMoney", nmoney);
					editor.putString("speOtimeBillMoney", tmoney);
					editor.commit();

					activity.saveString("endThePrici", endPrice);
					activity.saveString("speMoneyBill", money);
					activity.saveString("speDistanceBill", length);
					activity.saveString("speOtimeBill", otime);
					activity.saveString("speDistanceBillMoney", nmoney);
					activity.saveString("speOtimeBillMoney", tmoney);
					// 显示数据
					activity.specialFeeView.setText(money);
					activity.distanceView.setText(length);
					activity.timeView.setText(otime);
					activity.distanceFeeView.setText(nmoney);
					activity.timeFeeView.setText(tmoney);
					if (null != activity.amountInput2.getText()) {
						if (!activity.amountInput2.getText().toString().trim().equals((money + activity.getString(R.string.yuan)))) {
							activity.amountInput2.setText(money + activity.getString(R.string.yuan));
						}
					} else {
						activity.amountInput2.setText(money + activity.getString(R.string.yuan));
					}
					if (endPrice != null && !endPrice.equals("")) {
						Integer.parseInt(endPrice);
					}
				} catch (Exception e) {
				}
				// leaveMoney is read before this response is stored, so it holds the earlier
				// amount. For example, stored 35, field 35 and new money 35 lead to payment, while
				// new money 38 only updates the display and pays nothing.
				if (leaveMoney != null && !leaveMoney.equals("") && text != null && !text.equals("")) {
					if (endPrice == null || endPrice.equals("") || Integer.parseInt(endPrice) <= 0) {
						ToastUtils.show(activity.getActivityContext(), activity.getString(R.string.confirm_paid_corresponding_abnormal), 1);
					} else {
						if (leaveMoney.equals(text) && text.equals(money)) {
							String payType = JsonParser.getInstance().getField(data, "payType");
							String orTyp = activity.getOrderType();
							// payType 0, 1 and 2 map to payByMode modes 1, 2 and 3, and 3 opens
							// the continue dialog; any other value does nothing.
							if (payType.equals("0")) {
								activity.payByMode(orTyp, 1);
							} else if (payType.equals("1")) {
								activity.payByMode(orTyp, 2);
							} else if (payType.equals("2")) {
								activity.payByMode(orTyp, 3);
							} else if (payType.equals("3")) {
								activity.showContinueDialog();
							}
						}
					}
				} else if (endPrice != null && !endPrice.equals("") && Integer.parseInt(endPrice) > 0) {
					ToastUtils.show(activity.getActivityContext(), activity.getString(R.string.please_input_latest_amount), 1);
				} else {
					ToastUtils.show(activity.getActivityContext(), activity.getString(R.string.please_get_latest_amount), 1);
				}
			} else if (ret == 201) {
				String str = JsonParser.getInstance().showMsg(t);
				activity.showToast(str);
			} else if (ret == 204) {
				String str = JsonParser.getInstance().showMsg(t);
				activity.showToast(str);
			}
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		// On failure the progress indicator is hidden and the user is told to fetch the latest
		// amount, since no payment was attempted.
		activity.hideProgress();
		ToastUtils.show(activity.getActivityContext(), activity.getString(R.string.please_get_latest_amount), 1);
	}

	@Override
	public void onSuccess(Object t) {
		handleResponse((String) t);
	}
}
