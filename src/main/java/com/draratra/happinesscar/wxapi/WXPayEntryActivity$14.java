/*
 * Handles the pay-detail response. On return code 200 it reads the fare fields from data, stores
 * them in the orRecord preferences and through saveString, and shows them in the fee views and the
 * amount field. If the server then reports a cash or QR-code payment, it stops polling message 32
 * and schedules timeoutTask after three seconds. Codes 201 and 204 show the server message as a
 * toast; other codes and null or empty bodies are ignored. A request failure is only passed on to
 * the base class.
 */
package com.draratra.happinesscar.wxapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.draratra.happinesscar.R;
import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 获取支付详情
 * 
 */
class WXPayEntryActivity$14 extends AjaxCallBack {

	final WXPayEntryActivity activity;

	WXPayEntryActivity$14(WXPayEntryActivity wxpayentryactivity) {
		activity = wxpayentryactivity;
	}

	public void handleResponse(String t) {
		super.onSuccess(t);
		// 接收返回参数
		if (t != null && !t.equals("")) {
			int ret = JsonParser.getInstance().getRetCode(t);
			// 请求成功
			if (ret == 200) {
				String result = JsonParser.getInstance().getData(t);
				String data = JsonParser.getInstance().getField(result, "data");
				String money = JsonParser.getInstance().getField(data, "money");
				String length = JsonParser.getInstance().getField(data, "length");
				String otime = JsonParser.getInstance().getField(data, "otime");
				String nmoney = JsonParser.getInstance().getField(data, "nmoney");
				String tmoney = JsonParser.getInstance().getField(data, "tmoney");
				String endPrice = JsonParser.getInstance().getField(data, "et");
				// 获取后台返回的支付模式 payment为1时按现金支付，qrcode_pay为1时按二维码支付
				String payment = JsonParser.getInstance().getField(result, "payment");
				String qrcodePay = JsonParser.getInstance().getField(result, "qrcode_pay");
				// An exception while storing or showing silently skips the rest of this block, but
				// the payment-mode check below still runs.
				try {
					// 持久化保存数据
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
					// The field is rewritten only when it differs: money 35 gives 35 followed by
					// the yuan string, and a field already holding that text is left alone.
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
				// 根据支付模式延时跳转支付成功页面
				if (payment != null && !payment.equals("") && payment.equals("1")) {
					if (!activity.isCheckingOut) {
						activity.isCheckingOut = true;
						try {
							// Message 32 is the five-second pay-detail poll handled by
							// WXPayEntryActivity$17, and removing it stops that polling once a
							// payment mode is reported.
							activity.mainHandler2.removeMessages(32);
						} catch (Exception e) {
						}
						// 1 marks cash, and WXPayEntryActivity$15 turns it into the
						// paySucceedDataCash flag; isCheckingOut, set just above, keeps a later
						// response from scheduling again.
						activity.retryCount2 = 1;
						activity.mainHandler2.postDelayed(activity.timeoutTask, 3000);
					}
				} else if (qrcodePay != null && !qrcodePay.equals("") && qrcodePay.equals("1")) {
					if (!activity.isCheckingOut) {
						try {
							activity.mainHandler2.removeMessages(32);
						} catch (Exception e) {
						}
						// 2 marks QR code, and WXPayEntryActivity$15 turns it into the
						// paySucceedDataQRCode flag.
						activity.retryCount2 = 2;
						activity.mainHandler2.postDelayed(activity.timeoutTask, 3000);
					}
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
	}

	@Override
	public void onSuccess(Object t) {
		// The base class delivers the body as an Object, so it is cast to the String that
		// handleResponse parses.
		handleResponse((String) t);
	}
}
