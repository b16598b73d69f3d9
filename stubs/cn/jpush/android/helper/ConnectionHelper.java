// Stand-in for a push-SDK internal (cn.jpush.android.helper.ConnectionHelper; the push server is
// not rebuilt): the steps of a push connection. Plain: there is no session and the connection
// never comes up; a message meant for the service goes to its handler as it is.
package cn.jpush.android.helper;

import android.content.Context;
import android.os.Message;

import cn.jpush.android.service.ServiceState;
import cn.jpush.android.service.SessionInfo;

public class ConnectionHelper {

    public static SessionInfo getSessionInfo(Context context) {
        return null;
    }

    public static boolean connect(Context context, long connId, SessionInfo session) {
        return false;
    }

    public static boolean register(Context context, long connId, boolean keepAlive) {
        return false;
    }

    /** 0 logged in, below 0 failed, above 0 the server's refusal code; plain: failed. */
    public static int login(Context context, long connId) {
        return -1;
    }

    public static void send(Message message, long connId) {
        message.sendToTarget();
    }

    public static void reportState(Context context, ServiceState state) {
    }
}
