// Stand-in for the time picker library's OnDateSetListener (com.jzxiang.pickerview, not served):
// hears the time chosen in the picker, in epoch milliseconds.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.a_2;

public interface OnDateSetListener {

    void a(a_2 dialog, long millseconds);
}
