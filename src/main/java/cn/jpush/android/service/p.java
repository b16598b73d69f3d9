/*
 * Background task for o.d that first broadcasts stored rows through e and then schedules upcoming
 * ones through c.
 */
package cn.jpush.android.service;

import android.content.Context;

final class p implements Runnable {

    final o b;
    final Context a;

    p(o scheduler, Context context) {
        b = scheduler;
        a = context;
    }

    @Override
    public final void run() {
        b.e(a);
        b.c(a);
    }
}
