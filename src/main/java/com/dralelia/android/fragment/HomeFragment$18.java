/*
 * Handles a reply whose "flag" field picks the outcome: "0" and "1" each show a short toast, and
 * "-1" shows the server's "error" text and resets the order view.
 */
package com.dralelia.android.fragment;

import android.widget.Toast;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

class HomeFragment$18 extends AjaxCallBack<String> {
    final HomeFragment fragment;

    HomeFragment$18(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void onFlagResponse(String response) {
        super.onSuccess(response);

        // Malformed JSON or a missing flag or error key is swallowed silently, with no log and no
        // UI change.
        try {
            JSONObject json = new JSONObject(response);
            String flag = json.getString("flag");
            // A duration of 0 is Toast.LENGTH_SHORT. Any flag value other than 0, 1 or -1 does
            // nothing.
            if (flag.equals("0")) {
                Toast.makeText(this.fragment.getActivity(), "???\u0421?????", 0).show();
            } else if (flag.equals("1")) {
                Toast.makeText(this.fragment.getActivity(), "???\u0421????", 0).show();
            } else if (flag.equals("-1")) {
                flag = json.getString("error");
                this.fragment.showMessage(flag);
                this.fragment.resetOrderView();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onFailure(Throwable error, int errorNo, String message) {
        // A failure only runs the base handler, so the user sees nothing.
        super.onFailure(error, errorNo, message);
    }

    @Override
    public void onSuccess(String o) {
        this.onFlagResponse(o);
    }
}
