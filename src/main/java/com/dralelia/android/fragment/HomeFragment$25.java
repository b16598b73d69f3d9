/*
 * Runs one tick of the order wait countdown: it reads the elapsed seconds and the award count from
 * their text views, advances both, and reposts orderTimeoutRunnable one second later until second
 * 90. At second 60 it shows the wait panel for car types other than 1. When the award rule's time
 * is reached it sends a high-price award request. At second 90 it either shows a dialog or cancels
 * the order.
 */
package com.dralelia.android.fragment;

import android.util.Log;

import com.dralelia.model.crypto.SecretTextCipher;

import net.tsz.afinal.http.AjaxParams;

class HomeFragment$25 implements Runnable {
    final HomeFragment fragment;

    HomeFragment$25(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // countText must hold an integer. seconds stops growing once above 120, so 120 becomes 121
        // and then stays at 121.
        int seconds = Integer.parseInt(this.fragment.countText.getText().toString().trim());
        if (seconds <= 120) {
            ++seconds;
        }

        int maxCount = this.fragment.getMaxAwardCount();
        // random is 0, 1 or 2. The shown count grows by it but never past getMaxAwardCount: with
        // current 5, random 2 and max 6, it shows 6. An empty text restarts the count at 0.
        int random = (int) (Math.random() * 3.0D);
        String countString = this.fragment.awardCountText.getText().toString().trim();
        if (!countString.equals("")) {
            int current = Integer.parseInt(countString);
            if (current + random <= maxCount) {
                maxCount = current + random;
            }
        } else {
            maxCount = 0;
        }

        this.fragment.awardCountText.setText("" + maxCount);
        this.fragment.countText.setText("" + seconds);
        // At second 60, except for car type 1, the wait panel is shown and what 34 is queued on
        // uiHandler4 for five seconds later.
        if (seconds == 60 && this.fragment.carType != 1) {
            this.fragment.setWaitPanelVisible(true);
            this.fragment.uiHandler4.sendEmptyMessageDelayed(34, 5000L);
        }

        Log.e("wb:", "statusAward:" + this.fragment.awardStatus + "rule" + this.fragment.awardRule + "ruletime" + this.fragment.awardRuleTime + "awardId" + this.fragment.awardId);
        // The award request fires only on the single tick where seconds equals awardRuleTime. It
        // also needs status 1, rule 2 and a non-zero awardId, and a rule time of 0 never matches.
        if (this.fragment.awardStatus == 1 && this.fragment.awardRule == 2 && this.fragment.awardRuleTime != 0 && seconds == this.fragment.awardRuleTime && this.fragment.awardId != 0) {
            Log.e("wb:", "u_id" + (this.fragment.getUserId() == null ? "" : this.fragment.getUserId()) + "or_id" + (this.fragment.orderId == null ? "" : this.fragment.orderId) + "h_id" + String.valueOf(this.fragment.awardId));
            AjaxParams params = new AjaxParams();
            params.put("u_id", this.fragment.getUserId() == null ? "" : this.fragment.getUserId());
            params.put("or_id", this.fragment.orderId == null ? "" : this.fragment.orderId);
            params.put("h_id", String.valueOf(this.fragment.awardId));
            // The token is sent encrypted, or as an empty string when there is none, and a null
            // user or order id is also sent as an empty string.
            params.put("token", this.fragment.getUserToken() == null ? "" : SecretTextCipher.getInstance().encrypt(this.fragment.getUserToken()));
            HomeFragment home = this.fragment;
            home.getRequest("https://api.taxiservice.example/xxx/index.php/Sectionpa_v_1/push/highPrice", params, home.statusCallback);
        }

        // Tick 90 ends the loop without reposting; tag "0" or none shows the dialog, tag "1" calls
        // cancelOrder.
        if (seconds == 90) {
            Object tag = this.fragment.countText.getTag();
            if (tag == null || tag.toString().trim().equals("0")) {
                this.fragment.showQxDialog();
            } else if (tag != null && tag.toString().trim().equals("1")) {
                if (this.fragment.carType == 1) {
                    HomeFragment.cancelOrder(this.fragment, 0, this.fragment.orderId, true);
                } else {
                    Log.d("tedu", "?\u0436???????????");
                    HomeFragment.cancelOrder(this.fragment, 0, this.fragment.orderId, true);
                }

                // resetButtonStyles runs only on the cancel path.
                this.fragment.resetButtonStyles();
            }
        } else {
            this.fragment.uiHandler4.postDelayed(this.fragment.orderTimeoutRunnable, 1000L);
        }

    }
}
