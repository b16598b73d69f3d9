/*
 * Forwards each message's what, together with the d, to cn.jpush.android.b.p.b on the thread whose
 * Looper was current when the handler was created.
 */
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Message;

final class m extends Handler
{

    final d a;

    m(d pushtask)
    {
        super();
        a = pushtask;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        cn.jpush.android.b.p.b(a, message.what);
    }
}
