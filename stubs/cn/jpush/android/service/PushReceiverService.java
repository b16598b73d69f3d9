// Stand-in for a push-SDK internal (cn.jpush.android.service.PushReceiverService; the push service
// is not rebuilt): the component a tapped notification is sent to. Plain: declared in the manifest,
// it does nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushReceiverService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
