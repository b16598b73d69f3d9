// Stand-in for a push-SDK internal (cn.jpush.android.service.PushProtocol; the push server and the
// SDK's native connection are not rebuilt). Plain: no connection is ever made (id 0), and
// receiving answers -1 at once.
package cn.jpush.android.service;

public class PushProtocol {

    public static long InitConn() {
        return 0;
    }

    public static int RecvPush(long connId, byte[] buffer, int timeoutSeconds) {
        return -1;
    }

    public static long Close(long connId) {
        return 0;
    }

    public static void Stop(long connId) {
    }
}
