/*
 * Handles the award-info reply. For ret 200 it reads way and price from the data object and stores
 * them, and for way 1 or 2 it shows a bottom hint built from string resources and the price. Any
 * other way, and any ret 500, clears every award field and hides the hint. Other codes change
 * nothing.
 */
package com.dralelia.android.fragment;

import android.util.Log;
import android.view.View;

import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

class HomeFragment$26 extends AjaxCallBack<String> {
    final HomeFragment fragment;

    HomeFragment$26(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void onAwardResponse(String response) {
        super.onSuccess(response);
        // A null or empty reply is ignored.
        if (response != null && !response.equals("")) {
            Log.e("wb:", "aCallBackAward:" + response);

            String code = JsonParser.getInstance().getField(response, "ret");
            if (code != null && code.equals("200")) {
                String data = JsonParser.getInstance().getField(response, "data");
                String way = JsonParser.getInstance().getField(data, "way");
                String price = JsonParser.getInstance().getField(data, "price");
                // A missing way or price is stored as 0, and both are stored before the way check
                // below.
                fragment.awardWay = way != null ? Integer.parseInt(way) : 0;
                fragment.awardPrice = price != null ? Double.parseDouble(price) : 0;
                // A null "way" falls through to the reset branch below.
                if ("1".equals(way)) {
                    // Way 1 and way 2 differ only in the middle string resource between the price
                    // and the closing text.
                    this.fragment.bottomHintView.setText(this.fragment.getString(2131231051) + price + this.fragment.getString(2131231183) + this.fragment.getString(2131231052));
                    this.fragment.bottomHintView.setVisibility(View.VISIBLE);
                } else if ("2".equals(way)) {
                    this.fragment.bottomHintView.setText(this.fragment.getString(2131231051) + price + this.fragment.getString(2131231053) + this.fragment.getString(2131231052));
                    this.fragment.bottomHintView.setVisibility(View.VISIBLE);
                } else {
                    fragment.awardWay = 0;
                    fragment.awardPrice = 0;
                    fragment.awardRuleTime = 0;
                    fragment.awardRule = 0;
                    // With awardStatus back at 0, the countdown's award condition, which needs
                    // status 1 and rule 2, can no longer fire.
                    fragment.awardStatus = 0;
                    fragment.awardId = 0;
                    fragment.bottomHintView.setVisibility(View.GONE);
                }
            } else if (code != null && code.equals("500")) {
                // ret 500 clears the same fields as an unknown way.
                fragment.awardWay = 0;
                fragment.awardPrice = 0;
                fragment.awardRuleTime = 0;
                fragment.awardRule = 0;
                fragment.awardStatus = 0;
                fragment.awardId = 0;
                fragment.bottomHintView.setVisibility(View.GONE);

            }
        }

    }

    @Override
    public void onFailure(Throwable error, int errorNo, String message) {
        super.onFailure(error, errorNo, message);
        // A failure is only logged, and the award fields keep their earlier values.
        Log.e("wb:", "---award--" + message);
    }

    @Override
    public void onSuccess(String s) {
        this.onAwardResponse(s);
    }
}
