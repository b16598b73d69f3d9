// Stand-in for the time picker library's listener under its shrunk name
// com.jzxiang.pickerview.c.a (not served): hears a chosen time, in epoch milliseconds.
package com.jzxiang.pickerview.c;

import com.jzxiang.pickerview.TimePickerDialog;

public interface a {

    void a(TimePickerDialog dialog, long millseconds);
}
