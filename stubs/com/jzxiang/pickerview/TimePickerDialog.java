// Stand-in for the time picker library's TimePickerDialog (com.jzxiang.pickerview, not served):
// the picker dialog under its library name; the app builds it under its shrunk name a_2.
package com.jzxiang.pickerview;

public class TimePickerDialog extends a_2 {
}
