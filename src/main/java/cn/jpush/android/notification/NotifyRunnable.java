/*
 * Carries a context and a message to a worker thread, where run posts the notification through
 * NotificationHelper.postNotification.
 */
package cn.jpush.android.notification;

import android.content.Context;

import cn.jpush.android.data.PushMessage;

final class NotifyRunnable
  implements Runnable
{
  final Context context;
  final PushMessage pushMessage;

  NotifyRunnable(Context context, PushMessage pushMessage)
  {
    this.context = context;
    this.pushMessage = pushMessage;
  }

  @Override
  public final void run() {
    NotificationHelper.postNotification(this.context, this.pushMessage);
  }
}
