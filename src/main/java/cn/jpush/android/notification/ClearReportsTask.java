/*
 * Runnable that keeps a ReportManager and a Context and, when run, passes both to the static
 * ReportManager.clearReports call.
 */
package cn.jpush.android.notification;

import android.content.Context;

final class ClearReportsTask implements Runnable {

    final Context context;
    final ReportManager owner;

    ClearReportsTask(ReportManager manager, Context context) {
        owner = manager;
        this.context = context;
    }

    @Override
    public final void run() {
        ReportManager.clearReports(owner, context);
    }
}
