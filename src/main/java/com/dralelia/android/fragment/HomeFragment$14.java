/*
 * Handles the user-info reply that carries the saved home, work and common addresses with their
 * coordinates. On flag "1" it copies each address, and a "lat_lon" coordinate string, into the
 * HomeFragment fields that HomeFragment$13 reads. It also persists them in the "getuserInfoAddr"
 * preferences and, when the popup view exists, gives each shortcut a background showing whether a
 * usable address is set. Flag "0" shows the server error, and "-1" logs out and resets the layout.
 * showLoading runs on both failure and success.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RelativeLayout;

import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

class HomeFragment$14 extends AjaxCallBack<String> {
    final HomeFragment homeFragment;

    HomeFragment$14(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        // The loading UI is updated even when the request fails.
        this.homeFragment.showLoading();
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        Log.e("---GETUSER_INFO", "cococ:" + result);
        this.homeFragment.showLoading();
        // The flag selects one of three branches; any other value leaves everything unchanged.
        String flag = JsonParser.getInstance().getFlag(result);
        if (flag.equals("1")) {
            // The address fields sit inside the nested "info" value, so each one is read from that
            // string rather than from the whole result.
            String info = JsonParser.getInstance().getField(result, "info");
            String home = JsonParser.getInstance().getField(info, "home_addr");
            String work = JsonParser.getInstance().getField(info, "com_addr");
            String common = JsonParser.getInstance().getField(info, "common_addr");
            String home_lat = JsonParser.getInstance().getField(info, "home_lat");
            String home_lon = JsonParser.getInstance().getField(info, "home_lon");
            String com_lat = JsonParser.getInstance().getField(info, "com_lat");
            String com_lon = JsonParser.getInstance().getField(info, "com_lon");
            String common_lat = JsonParser.getInstance().getField(info, "common_lat");
            String common_lon = JsonParser.getInstance().getField(info, "common_lon");
            // Storing needs the activity for preferences and resources, so a detached fragment
            // skips it entirely.
            if (this.homeFragment.getActivity() != null) {
                SharedPreferences.Editor sharedPreferences = this.homeFragment.getActivity().getSharedPreferences("getuserInfoAddr", Context.MODE_PRIVATE).edit();
                // There are two policies: with the popup view, backgrounds are updated and
                // placeholders are singled out; without it, only the fields and preferences are
                // written.
                if (this.homeFragment.addressPopupView != null) {
                    RelativeLayout tvHome = (RelativeLayout) this.homeFragment.addressPopupView.findViewById(2131690456);
                    RelativeLayout tvWork = (RelativeLayout) this.homeFragment.addressPopupView.findViewById(2131690457);
                    RelativeLayout commonAddr = (RelativeLayout) this.homeFragment.addressPopupView.findViewById(2131689652);
                    Log.e("???\u00f3???????", "?????\u00f3?????" + home);
                    // For a usable address the coordinate is built as lat + "_" + lon, so lat
                    // "30.1" and lon "120.2" give "30.1_120.2"; the shortcut gets the address-set
                    // drawable.
                    if (home != null && !home.equals("") && !home.equals("96166") && !home.equals("null")) {
                        this.homeFragment.homeAddress = home;
                        this.homeFragment.homeCoordinate = home_lat + "_" + home_lon;
                        sharedPreferences.putString("homeAddr", home);
                        sharedPreferences.putString("coordinateHome", home_lat + "_" + home_lon);
                        tvHome.setBackgroundDrawable(this.homeFragment.getActivity().getResources().getDrawable(2130837909));
                    } else {
                        // The values "96166" and "null" are still stored, so HomeFragment$13 can
                        // spot them and open the editor, but the shortcut gets the unset drawable.
                        // A null or empty value also gets that drawable and leaves the previous
                        // fields unchanged.
                        if (home != null && (home.equals("96166") || home.equals("null"))) {
                            this.homeFragment.homeAddress = home;
                            this.homeFragment.homeCoordinate = home_lat + "_" + home_lon;
                            sharedPreferences.putString("homeAddr", home);
                            sharedPreferences.putString("coordinateHome", home_lat + "_" + home_lon);
                        }
                        Log.e("???\u00f3???????", "???\u00f3?????" + home);
                        tvHome.setBackgroundDrawable(this.homeFragment.getActivity().getResources().getDrawable(2130837910));
                    }
                    // The work address follows the same rules, under the keys "workAddr" and
                    // "coordinateWork".
                    if (work != null && !work.equals("") && !work.equals("96166") && !work.equals("null")) {
                        this.homeFragment.workAddress = work;
                        this.homeFragment.workCoordinate = com_lat + "_" + com_lon;
                        sharedPreferences.putString("workAddr", work);
                        sharedPreferences.putString("coordinateWork", com_lat + "_" + com_lon);
                        tvWork.setBackgroundDrawable(this.homeFragment.getActivity().getResources().getDrawable(2130837907));
                    } else {
                        if (work != null && (work.equals("96166") || work.equals("null"))) {
                            this.homeFragment.workAddress = work;
                            this.homeFragment.workCoordinate = com_lat + "_" + com_lon;
                            sharedPreferences.putString("workAddr", work);
                            sharedPreferences.putString("coordinateWork", com_lat + "_" + com_lon);
                        }
                        tvWork.setBackgroundDrawable(this.homeFragment.getActivity().getResources().getDrawable(2130837908));
                    }
                    // The common address follows the same rules, under the keys "commonAddr" and
                    // "coordinateComm".
                    if (common != null && !common.equals("") && !common.equals("96166") && !common.equals("null")) {
                        this.homeFragment.commonAddress = common;
                        this.homeFragment.commonCoordinate = common_lat + "_" + common_lon;
                        sharedPreferences.putString("commonAddr", common);
                        sharedPreferences.putString("coordinateComm", common_lat + "_" + common_lon);
                        commonAddr.setBackgroundDrawable(this.homeFragment.getActivity().getResources().getDrawable(2130837905));
                    } else {
                        if (common != null && (common.equals("96166") || common.equals("null"))) {
                            this.homeFragment.commonAddress = common;
                            this.homeFragment.commonCoordinate = common_lat + "_" + common_lon;
                            sharedPreferences.putString("commonAddr", common);
                            sharedPreferences.putString("coordinateComm", common_lat + "_" + common_lon);
                        }
                        commonAddr.setBackgroundDrawable(this.homeFragment.getActivity().getResources().getDrawable(2130837906));
                    }
                } else {
                    // Without the popup view, only null, empty and "null" are skipped, so "96166"
                    // is stored like a real address here.
                    if (!(home == null || home.equals("") || home.equals("null"))) {
                        this.homeFragment.homeAddress = home;
                        this.homeFragment.homeCoordinate = home_lat + "_" + home_lon;
                        sharedPreferences.putString("homeAddr", home);
                        sharedPreferences.putString("coordinateHome", home_lat + "_" + home_lon);
                    }
                    if (!(work == null || work.equals("") || work.equals("null"))) {
                        this.homeFragment.workAddress = work;
                        this.homeFragment.workCoordinate = com_lat + "_" + com_lon;
                        sharedPreferences.putString("workAddr", work);
                        sharedPreferences.putString("coordinateWork", com_lat + "_" + com_lon);
                    }
                    if (!(common == null || common.equals("") || common.equals("null"))) {
                        this.homeFragment.commonAddress = common;
                        this.homeFragment.commonCoordinate = common_lat + "_" + common_lon;
                        sharedPreferences.putString("commonAddr", common);
                        sharedPreferences.putString("coordinateComm", common_lat + "_" + common_lon);
                    }
                }
                // commit writes synchronously and runs even when no key was put.
                sharedPreferences.commit();
            }
        } else if (flag.equals("0")) {
            this.homeFragment.showToast(JsonParser.getInstance().getError(result));
        } else if (flag.equals("-1")) {
            // Flag "-1" logs the user out and then resets the layout with resetLayoutAfterCancel.
            this.homeFragment.logout();
            this.homeFragment.resetLayoutAfterCancel();
        }
    }
}
