// Stand-in for a push-SDK internal (cn.jpush.android.service.d, shrunk name; the push service is
// not rebuilt): a push task that fetches an item for a message and shows its progress, with the
// fields and bridges that its pieces l, m and n use. Plain: nothing makes one.
package cn.jpush.android.service;

import android.app.NotificationManager;
import android.os.Handler;

import cn.jpush.android.data.Entity;

import java.util.ArrayList;
import java.util.List;

public class d {

    /** Items being fetched. */
    static final List<Entity> a_3 = new ArrayList<Entity>();

    NotificationManager c;
    Entity d;
    Handler n;

    /** Shows the progress of the item's fetch; plain: nothing is shown. */
    void a(Entity item, int notificationId, long current, long total) {
    }

    static void access$3100(d task, int notificationId, Entity item, int code) {
    }

    static void access$3200(d task, Entity item) {
    }
}
