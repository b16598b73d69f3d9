// Stand-in for a push-SDK internal (cn.jpush.android.helper.ResponseHandler; the push server is
// not rebuilt): handles the server's answers. Plain: none come.
package cn.jpush.android.helper;

import android.content.Context;
import android.os.Handler;

import cn.jpush.proto.packet.core.Packet;

public class ResponseHandler {

    public static void handle(Context context, Handler handler, long connId, Packet packet) {
    }
}
