/*
 * Handles the share-info reply. Status 1 builds a ShareInfo from the title and url fields and
 * opens the share helper with it, and any other status shows a short toast.
 */
package com.dralelia.android.fragment;

import android.widget.Toast;

import com.dralelia.model.entity.ShareInfo;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class HomeFragment$2 extends AjaxCallBack<String> {
    final HomeFragment fragment;

    HomeFragment$2(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void onShareInfoResponse(String response) {
        try {
            // Loading is hidden first, so it clears even when parsing fails.
            this.fragment.hideLoading();
            JSONObject json = new JSONObject(response);
            if (json.getInt("status") == 1) {
                ShareInfo info = new ShareInfo();
                info.setTitle(json.getString("title"));
                info.setUrl(json.getString("url"));
                this.fragment.shareHelper.setShareInfo(info);
                this.fragment.shareHelper.show(2130903093);
            } else {
                Toast.makeText(this.fragment.getActivity(), "?????????", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Only JSONException is caught here. A missing key raises one, so the error is printed
            // and no share view opens.
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(Throwable error, int errorNo, String message) {
        // Loading is also hidden on failure, before the base handler runs.
        this.fragment.hideLoading();
        super.onFailure(error, errorNo, message);
    }

    @Override
    public void onSuccess(String o) {
        this.onShareInfoResponse(o);
    }
}
