/*
 * Time-picker callback that writes the chosen departure time into a TextView as display text and
 * as a tag. A value of -1 selects the immediate option. Any other time is labelled by its day
 * offset from today and its HH:mm time, and gets the green style.
 */
package com.dralelia.android.activity;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.dralelia.control.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class ReadyReleaseActivity$5 implements com.jzxiang.pickerview.c.a {
    final ReadyReleaseActivity activity;
    /**
     * The view that each pick restyles, retags and refills.
     */
    final TextView mSetStartTime;

    ReadyReleaseActivity$5(ReadyReleaseActivity activity, TextView textView) {
        this.activity = activity;
        this.mSetStartTime = textView;
    }

    @Override
    public void a(TimePickerDialog timePickerView, long millseconds) {
        // The immediate option uses the gray style and the tag "0", centred.
        if (millseconds == -1L) {

            String text = activity.getString(R.string.fm_at_once);
            SpannableString msp = new SpannableString(text);

            mSetStartTime.setTextColor(activity.getResources().getColor(R.color.graycolor70));
            mSetStartTime.setBackgroundResource(R.drawable.bg1);
            mSetStartTime.setTag("0");
            mSetStartTime.setGravity(Gravity.CENTER);
            mSetStartTime.setText(msp);

        } else {

            // stringBuilder becomes the tag in the form "n_HH:mm", where n is the day offset plus
            // one. activity.textBuilder is replaced on each pick and holds the two-character day
            // label, a newline and the time.
            StringBuilder stringBuilder = new StringBuilder();
            activity.textBuilder = new StringBuilder();
            Date todayDate = new Date(System.currentTimeMillis());//获取当前时间
            SimpleDateFormat dateformat1 = new SimpleDateFormat("dd");
            String strtoday = dateformat1.format(todayDate);
            Date date7 = new Date(millseconds);
            SimpleDateFormat dateformat7 = new SimpleDateFormat("dd");
            String tv = dateformat7.format(date7);
            Date date8 = new Date(millseconds);
            SimpleDateFormat dateformat8 = new SimpleDateFormat("HH:mm");
            String tv1 = dateformat8.format(date8);//输出时间为HH:mm
            if (strtoday != null && tv != null) {
                // The offset compares day-of-month numbers only: today 14 and chosen 16 give 2.
                // Across a month end, today 30 and chosen 1 give -29, and adding 30 for a 30-day
                // current month gives 1.
                int int1 = Integer.parseInt(tv) - Integer.parseInt(strtoday);
                if (int1 < 0) {
                    // 跨月时加上本月天数
                    int1 += Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
                }
                // Only offsets 0 to 2 add text and a tag; any other offset leaves both builders
                // empty.
                switch (int1) {
                    case 0:
                        activity.textBuilder.append("\u4eca\u5929\n");
                        activity.textBuilder.append(tv1);
                        stringBuilder.append("1" + "_" + tv1);
                        break;
                    case 1:
                        activity.textBuilder.append("\u660e\u5929\n");
                        activity.textBuilder.append(tv1);
                        stringBuilder.append("2" + "_" + tv1);
                        break;
                    case 2:

                        activity.textBuilder.append("\u540e\u5929\n");
                        activity.textBuilder.append(tv1);
                        stringBuilder.append("3" + "_" + tv1);
                        break;
                    default:
                        break;
                }
            }
            Spannable sp = new SpannableString(activity.textBuilder);
            // The first two characters, the day label, are sized to 11sp, converted to pixels by
            // DensityUtil.
            sp.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(activity.getActivityContext(), 11.0F)), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            mSetStartTime.setTextColor(activity.getResources().getColor(R.color.green_00bc0f));
            mSetStartTime.setBackgroundResource(R.drawable.bg2);
            mSetStartTime.setTag(stringBuilder);
            mSetStartTime.setGravity(Gravity.CENTER);
            mSetStartTime.setText(sp);
        }
    }
}
