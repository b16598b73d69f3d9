// Stand-in for a push-SDK internal (cn.jpush.proto.packet.core.MessageResponse; the push server is
// not rebuilt): a packet carrying a message.
package cn.jpush.proto.packet.core;

import cn.jpush.proto.packet.message.MessageBody;

public class MessageResponse extends Packet {

    private final MessageBody body;

    public MessageResponse(int command, MessageBody body) {
        super(command);
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }
}
