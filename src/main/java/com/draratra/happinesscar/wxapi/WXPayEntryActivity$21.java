/*
 * Handles the share-info response. When status is 1 it builds a ShareInfo from title and url,
 * stores a new ShareHelper in the activity's shareDialog and shows it with the share dialog
 * layout. Any other status shows a short failure toast.
 */
package com.draratra.happinesscar.wxapi;

import android.widget.Toast;

import com.draratra.happinesscar.R;
import com.dralelia.android.view.ShareHelper;
import com.dralelia.model.entity.ShareInfo;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取分享详情
 * 
 */
class WXPayEntryActivity$21 extends AjaxCallBack {

	final WXPayEntryActivity activity;

	WXPayEntryActivity$21(WXPayEntryActivity wxpayentryactivity) {
		activity = wxpayentryactivity;
	}

	public void handleShareInfo(String t) {
		try {
			JSONObject jsonObject = new JSONObject(t);
			if (jsonObject.getInt("status") == 1) {
				ShareInfo shareInfo = new ShareInfo();
				shareInfo.setTitle(jsonObject.getString("title"));
				shareInfo.setUrl(jsonObject.getString("url"));
				activity.shareDialog = new ShareHelper(null, -1, -2, true, null, activity);
				activity.shareDialog.setShareInfo(shareInfo);
				activity.shareDialog.show(R.layout.share_dialog_layout);
			} else {
				Toast.makeText(activity, "获取网址失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
	}

	@Override
	public void onSuccess(Object t) {
		handleShareInfo((String) t);
	}
}
