package com.dralelia.android.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hold-to-talk: pressing starts listening and releasing stops it. Returning true consumes the
 * whole gesture.
 */
class SearchEndActivity$1 implements View.OnTouchListener {
    final SearchEndActivity activity;

    SearchEndActivity$1(SearchEndActivity searchEndActivity) {
        activity = searchEndActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Action 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP. ACTION_CANCEL is not
            // handled, so listening can continue after a cancelled touch.
            case 0:
                activity.recordHint.setText("松开结束录音");
                activity.recordHint.setTextColor(activity.getResources().getColor(2131558408));
                activity.recordIcon.setImageDrawable(activity.getResources().getDrawable(2130838033));
                activity.voiceHelper.startRecording();
                break;
            case 1:
                activity.recordHint.setText("按住语音打车");
                activity.recordHint.setTextColor(activity.getResources().getColor(2131558407));
                activity.recordIcon.setImageDrawable(activity.getResources().getDrawable(2130838032));
                if (activity.voiceHelper != null) {
                    activity.voiceHelper.release();
                    break;
                }
                break;
        }
        return true;
    }
}
