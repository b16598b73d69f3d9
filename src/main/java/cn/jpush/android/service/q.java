/*
 * Main-thread task that settles the stored notification with id a when its posted delay ends. It
 * rewrites the row's counters, and it broadcasts the message only when b() is 1 and the time f()
 * is not in the future.
 */
package cn.jpush.android.service;

import android.database.Cursor;

import cn.jpush.android.e.ac;

final class q
        implements Runnable {

    final o b;
    final long a;

    q(o scheduler, long id) {
        b = scheduler;
        a = id;
    }

    @Override
    public final void run() {
        // The scheduler's own methods change o.f and o.g_3 under its lock: so does this task.
        synchronized (b) {
            if (o.f == null && b.d != null) {
                o.f = new cn.jpush.android.data.e(b.d);
            }
            Cursor cursor = null;
            try {
                o.f.a(true);
                cursor = o.f.a(a, 0);
                o.f.a(cursor, o.g_3);
                // c() equal to 1 takes precedence over the b() checks: the row is rewritten with
                // 0, 1, 0 and nothing is sent.
                if (1 == o.g_3.c()) {
                    ac.b();
                    o.f.b(o.g_3.a(), 0, 1, 0, o.g_3.d(), o.g_3.f(), o.g_3.e());
                } else {
                    // A count above 1 is only lowered by one, so 3 becomes 2, with no broadcast
                    // and no new post made here.
                    if (o.g_3.b() > 1) {
                        ac.b();
                        o.f.b(o.g_3.a(), o.g_3.b() - 1, 0, 0, o.g_3.d(), o.g_3.f(), o.g_3.e());
                    } else if (o.g_3.b() == 1) {
                        ac.b();
                        long now = System.currentTimeMillis();
                        // A count of 1 whose time f() is still ahead is left unchanged.
                        if (o.g_3.f() > now) {
                            ac.b();
                        } else {
                            b.a(b.d, o.g_3.d(), b.e, "");
                            o.f.b(o.g_3.a(), 0, 0, 0, o.g_3.d(), o.g_3.f(), o.g_3.e());
                        }
                    } else {
                        ac.b();
                    }
                }
                o.f.a();
            } catch (Exception exception) {
                return;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
