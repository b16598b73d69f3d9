/*
 * Runnable that keeps a ReportManager and a Context and, when run, passes both to the static
 * ReportManager.submitReports call.
 */
package cn.jpush.android.notification;

import android.content.Context;

final class SubmitReportTask implements Runnable {

    final Context context;
    final ReportManager owner;

    SubmitReportTask(ReportManager manager, Context context) {
        owner = manager;
        this.context = context;
    }

    @Override
    public final void run() {
        ReportManager.submitReports(owner, context);
    }
}
