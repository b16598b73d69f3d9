// Stand-in for a push-SDK internal (cn.jpush.proto.packet.message.MessageDispatcher; the push
// server is not rebuilt): hands a pushed message on. Plain: none come.
package cn.jpush.proto.packet.message;

import android.content.Context;
import android.os.Handler;

import cn.jpush.proto.packet.core.Packet;

public class MessageDispatcher {

    public static void dispatch(Context context, Handler handler, Packet packet, byte[] bytes) {
    }
}
