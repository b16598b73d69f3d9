/*
 * Listener of type b whose three callbacks all have empty bodies, so any result delivered to it is
 * ignored.
 */
package com.draratra.happinesscar.wxapi;

import com.tencent.tauth.b;
import com.tencent.tauth.d;

/**
 * 空的回调监听
 * 
 */
class WXPayEntryActivity$19 implements b {

	final WXPayEntryActivity activity;

	WXPayEntryActivity$19(WXPayEntryActivity wxpayentryactivity) {
		activity = wxpayentryactivity;
	}

	@Override
	public void a() {
	}

	@Override
	public void a(d ui) {
	}

	@Override
	public void a(Object obj) {
	}
}
