// Stand-in for a push-SDK internal (cn.jpush.android.service.PushService; the push service is not
// rebuilt): the service whose handler is ServiceHandler, with the session and the calls that
// handler makes. Plain: declared in the manifest, but its worker is never started, so the handler
// drops every message.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.proto.packet.core.Request;

public class PushService extends Service {

    public static long mainThreadId = -1;
    public static String sessionKey;
    public static long sessionId;
    public static String sessionToken;

    Worker worker;
    int retryCount;

    /** The thread that talks to the push server. */
    static class Worker extends Thread {

        void send(Request request, int timeout) {
        }

        void reply(long connId, Object packet) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void handleTimeout() {
    }

    static void onConnStart(PushService service, long connId) {
    }

    static void onConnAck(PushService service, long connId) {
    }

    static void onConnStatus(PushService service, long connId, int status) {
    }

    static void onConnClose(PushService service, long connId) {
    }

    static void restart(PushService service, int retryCount) {
    }

    static void cleanup(PushService service) {
    }

    static void setKeepAlive(PushService service, boolean keepAlive) {
    }
}
