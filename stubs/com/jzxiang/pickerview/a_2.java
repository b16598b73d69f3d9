// Stand-in for the time picker library's TimePickerDialog and its builder, under the shrunk name
// a_2 that the app builds it by (com.jzxiang.pickerview, not served). A small DialogFragment: a
// bar with cancel, title and sure, over three wheels (day, hour, minute) between the least and
// the most time given. Sure hands the chosen time, in epoch milliseconds, to the listener.
//   a(Type) type (only DAY_HOUR_MIN is drawn); a(OnDateSetListener) listener; a(long) least, b(long) most, c(long) first shown
//   time; a(String) cancel, b(String) sure, c(String) title text; a(boolean) wheels wrap round;
//   a(int) bar colour, b(int) colour of the other items (unused: the wheels paint every item in
//   c(int), the colour of the chosen one), d(int) text size in sp; a() the built dialog.
package com.jzxiang.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class a_2 extends DialogFragment {

    private OnDateSetListener listener;
    private long minMillis;
    private long maxMillis;
    private long currentMillis;
    private String cancelText = "";
    private String sureText = "";
    private String titleText = "";
    private boolean cyclic = true;
    private int themeColor = Color.DKGRAY;
    private int selectedColor = Color.BLACK;
    private int textSizeSp = 16;

    private NumberPicker dayWheel;
    private NumberPicker hourWheel;
    private NumberPicker minuteWheel;
    private final List<Long> dayStarts = new ArrayList<Long>();

    public a_2 a(Type type) {
        return this;
    }

    public a_2 a(OnDateSetListener listener) {
        this.listener = listener;
        return this;
    }

    public a_2 a(long minMillis) {
        this.minMillis = minMillis;
        return this;
    }

    public a_2 b(long maxMillis) {
        this.maxMillis = maxMillis;
        return this;
    }

    public a_2 c(long currentMillis) {
        this.currentMillis = currentMillis;
        return this;
    }

    public a_2 a(String cancel) {
        this.cancelText = cancel;
        return this;
    }

    public a_2 b(String sure) {
        this.sureText = sure;
        return this;
    }

    public a_2 c(String title) {
        this.titleText = title;
        return this;
    }

    public a_2 a(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    public a_2 a(int themeColor) {
        this.themeColor = themeColor;
        return this;
    }

    public a_2 b(int normalColor) {
        return this;
    }

    public a_2 c(int selectedColor) {
        this.selectedColor = selectedColor;
        return this;
    }

    public a_2 d(int textSizeSp) {
        this.textSizeSp = textSizeSp;
        return this;
    }

    public a_2 a() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // A least time of 0 or less means now, and a most time before it collapses to it.
        long least = minMillis > 0 ? minMillis : System.currentTimeMillis();
        long most = maxMillis >= least ? maxMillis : least;
        long shown = Math.min(Math.max(currentMillis, least), most);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(themeColor);
        TextView cancel = barText(context, cancelText);
        TextView title = barText(context, titleText);
        TextView sure = barText(context, sureText);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure);
        root.addView(bar);

        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(least);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        dayStarts.clear();
        List<String> dayLabels = new ArrayList<String>();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
        // The loop starts at midnight of the least day, so there is always at least one day: least
        // 03-01 10:30 and most 03-03 18:00 give 03-01, 03-02 and 03-03.
        while (day.getTimeInMillis() <= most) {
            dayStarts.add(day.getTimeInMillis());
            dayLabels.add(format.format(new Date(day.getTimeInMillis())));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shown);
        int shownDay = 0;
        while (shownDay + 1 < dayStarts.size() && dayStarts.get(shownDay + 1) <= shown) {
            shownDay++;
        }

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        dayWheel = wheel(context, dayLabels.toArray(new String[0]), shownDay);
        // The hour and minute wheels offer the whole day on every day; chosenMillis clamps the
        // result instead.
        hourWheel = wheel(context, numbers(24), at.get(Calendar.HOUR_OF_DAY));
        minuteWheel = wheel(context, numbers(60), at.get(Calendar.MINUTE));
        for (NumberPicker wheel : new NumberPicker[] {dayWheel, hourWheel, minuteWheel}) {
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long chosen = chosenMillis();
                // chosenMillis is read first, while the wheels still hold their values; the dialog
                // is then dismissed before the listener is told.
                dismiss();
                if (listener != null) {
                    listener.a(a_2.this, chosen);
                }
            }
        });
        return root;
    }

    /** The time the wheels show, kept between the least and the most time. */
    long chosenMillis() {
        long least = minMillis > 0 ? minMillis : System.currentTimeMillis();
        long most = maxMillis >= least ? maxMillis : least;
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(dayStarts.isEmpty() ? least : dayStarts.get(dayWheel.getValue()));
        at.set(Calendar.HOUR_OF_DAY, hourWheel.getValue());
        at.set(Calendar.MINUTE, minuteWheel.getValue());
        // Picking 03-01 08:00 when the least time is 03-01 10:30 returns 10:30.
        return Math.min(Math.max(at.getTimeInMillis(), least), most);
    }

    private TextView barText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private NumberPicker wheel(Context context, String[] labels, int value) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, labels.length - 1));
        if (labels.length > 0) {
            wheel.setDisplayedValues(labels);
        }
        wheel.setValue(Math.min(value, wheel.getMaxValue()));
        wheel.setWrapSelectorWheel(cyclic);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker's text colour and size setters exist only from API 29, so on older devices
        // the wheels keep the platform's colour and size, and selectedColor and textSizeSp do not
        // reach them.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(selectedColor);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                    context.getResources().getDisplayMetrics()));
        }
        return wheel;
    }

    private static String[] numbers(int count) {
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = String.format(Locale.getDefault(), "%02d", i);
        }
        return labels;
    }
}
