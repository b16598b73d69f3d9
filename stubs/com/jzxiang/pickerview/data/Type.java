// Stand-in for the time picker library's data.Type (com.jzxiang.pickerview, not served): which
// columns the picker shows. The app's copy of the library has DAY_HOUR_MIN: day, hour, minute.
package com.jzxiang.pickerview.data;

public enum Type {
    DAY_HOUR_MIN
}
