/*
 * Runs UI work on the given looper, picked by the message's what code. The codes show results,
 * messages and the waiting view, open the login screen, hide the wait panel, blur, dismiss a
 * dialog and post order-list queries. Code 7 is a polling loop that re-sends itself every two
 * seconds, while code 33 queries only once. Unknown codes are ignored.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dralelia.android.activity.LoginActivity;

import net.tsz.afinal.http.AjaxParams;

class HomeFragment$22 extends Handler {
    final HomeFragment fragment;

    HomeFragment$22(HomeFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                // Codes 1 and 3 call toString on obj, so they need a non-null obj.
                String result = message.obj.toString();
                this.fragment.getResult(result, true, false);
                break;
            }
            case 2:
                HomeFragment.showWaiting(this.fragment, message.arg1);
                break;
            case 3: {
                String text = message.obj.toString();
                this.fragment.showMessage(text);
                break;
            }
            case 4: {
                Intent intent = new Intent(this.fragment.getActivity(), LoginActivity.class);
                // Code 4 opens login and waits for a result with request code 120, while code 5
                // opens it without waiting for a result.
                this.fragment.startActivityForResult(intent, 120);
                break;
            }
            case 5: {
                Intent intent = new Intent(this.fragment.getActivity(), LoginActivity.class);
                this.fragment.startActivity(intent);
                break;
            }
            case 7: {
                AjaxParams params = (AjaxParams) message.obj;
                this.fragment.postRequest("https://api.taxiservice.example/xxx/index.php/Sectionpa_v_1/order/listerorder", params, this.fragment.queryCallback);
                Message next = this.fragment.uiHandler4.obtainMessage();
                next.obj = message.obj;
                next.what = 7;
                // The next poll is queued on uiHandler4 with the same params 2000 ms later.
                // Polling goes on until something removes what 7, as the status callback does once
                // the status reaches 3.
                this.fragment.uiHandler4.sendMessageDelayed(next, 2000L);
                break;
            }
            case 33: {
                AjaxParams params = (AjaxParams) message.obj;
                // Code 33 posts to the same endpoint as code 7, but with listerOrderCallback and
                // without repeating.
                this.fragment.postRequest("https://api.taxiservice.example/xxx/index.php/Sectionpa_v_1/order/listerorder", params, this.fragment.listerOrderCallback);
                break;
            }
            case 34:
                this.fragment.setWaitPanelVisible(false);
                break;
            case 36:
                this.fragment.fastblur(this.fragment.getActivity(), this.fragment.blurTarget, 60);
                break;
            case 4656:
                this.fragment.dismissFmDialog();
                break;
            default:
                break;
        }

    }
}
