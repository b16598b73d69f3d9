// Stand-in for the time picker library's numeric wheel adapter under its shrunk name
// com.jzxiang.pickerview.a.c (not served): the numbers from min up to, not including, max, each
// written with a format and followed by a unit: (0, 24, "%02d", "h") gives the 24 items "00h" .. "23h".
package com.jzxiang.pickerview.a;

import android.content.Context;

import java.util.Locale;

public class c {

    private final int min;
    private final int count;
    private final String format;
    private final String unit;

    public c(Context context, int min, int max, String format, String unit) {
        this.min = min;
        this.count = max - min;
        this.format = format;
        this.unit = unit == null ? "" : unit;
    }

    public int getItemsCount() {
        return count;
    }

    public String getItemText(int index) {
        int value = min + index;
        return (format == null ? String.valueOf(value) : String.format(Locale.getDefault(), format, value)) + unit;
    }
}
