package com.dralelia.android.activity;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Runs the get-code countdown; LoginActivity builds it with 60000 ms in 1000 ms ticks.
 */
class LoginActivity$1 extends CountDownTimer {

	final LoginActivity activity;


	LoginActivity$1(LoginActivity loginactivity, long l, long l1) {
        super(l, l1);
        activity = loginactivity;
    }

	@Override
	public void onFinish() {

        // Makes the get-code view tappable again only once the whole countdown has run out.
        activity.getCodeView.setClickable(true);
        activity.getCodeView.setText("获取验证码");
        activity.getCodeView.setTextColor(activity.getResources().getColor(2131558429));

    }

	@Override
	public void onTick(long l) {

        activity.getCodeView.setClickable(false);
        // l is the remaining time in milliseconds, so 59400 shows as 59.
        activity.getCodeView.setText((new StringBuilder()).append(l / 1000L).append("秒后点击").toString());
        TextView textview = activity.getCodeView;
        android.content.res.Resources resources = activity.getResources();
        int i = 2131558471;
        textview.setTextColor(resources.getColor(i));
    }
}
