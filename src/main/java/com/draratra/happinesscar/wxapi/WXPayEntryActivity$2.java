/*
 * Handles the payment configuration response. Code 200 stores the coupon version, standard coupon
 * and coupon count via saveString, then passes car type, pay type, voucher switch and the kims
 * values to setupPayment. Code 201 stores the coupon values plus likemoney as kimsSecurities,
 * shows the server message and calls loadCoupons. Code 204 only shows the message, and progress is
 * hidden on both success and failure.
 */
package com.draratra.happinesscar.wxapi;

import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 请求配置
 * 
 */
class WXPayEntryActivity$2 extends AjaxCallBack {

	final WXPayEntryActivity activity;

	WXPayEntryActivity$2(WXPayEntryActivity wxpayentryactivity) {
		activity = wxpayentryactivity;
	}

	public void handleResponse(String t) {
		super.onSuccess(t);
		activity.hideProgress();
		if (t != null) {
			int ret = JsonParser.getInstance().getRetCode(t);
			if (ret == 200) {
				String data = JsonParser.getInstance().getData(t);
				String carType = JsonParser.getInstance().getField(data, "carType");
				String payType = JsonParser.getInstance().getField(data, "payType");
				// 是否使用代金卷
				String isVouchers = JsonParser.getInstance().getField(data, "isVouchers");
				// 标准优惠券
				String coupons = JsonParser.getInstance().getField(data, "coupons");
				String couponsNum = JsonParser.getInstance().getField(data, "couponsNum");
				// 优惠券所属版本
				String couponsVersion = JsonParser.getInstance().getField(data, "coupons_version");
				// kims id
				String kimsId = JsonParser.getInstance().getField(data, "kimsId");
				// kims金额
				String kimsCouponsNum = JsonParser.getInstance().getField(data, "kimsCouponsNum");
				// 持久化保存数据
				activity.saveString("couponsVersion", couponsVersion);
				activity.saveString("couponsStandard", coupons);
				activity.saveString("couponsNum", couponsNum);
				// payType and isVouchers must be integer strings, because Integer.parseInt throws
				// NumberFormatException otherwise and nothing here catches it.
				activity.setupPayment(carType, Integer.parseInt(payType), Integer.parseInt(isVouchers), couponsVersion, kimsId, kimsCouponsNum);
			} else if (ret == 201) {
				String data = JsonParser.getInstance().getData(t);
				String coupons = JsonParser.getInstance().getField(data, "coupons");
				String couponsNum = JsonParser.getInstance().getField(data, "couponsNum");
				String couponsVersion = JsonParser.getInstance().getField(data, "coupons_version");
				String likemoney = JsonParser.getInstance().getField(data, "likemoney");
				activity.saveString("couponsVersion", couponsVersion);
				activity.saveString("couponsStandard", coupons);
				activity.saveString("couponsNum", couponsNum);
				activity.saveString("kimsSecurities", likemoney);
				String str = JsonParser.getInstance().showMsg(t);
				activity.showToast(str);
				// Unlike code 200, this path skips setupPayment and reloads coupons after saving
				// the returned values.
				activity.loadCoupons();
			} else if (ret == 204) {
				String str = JsonParser.getInstance().showMsg(t);
				activity.showToast(str);
			}
		}

	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		activity.hideProgress();

	}

	@Override
	public void onSuccess(Object t) {
		handleResponse((String) t);
	}
}
