// Stand-in for a push-SDK internal (cn.jpush.proto.packet.message.MessageBody; the push server is
// not rebuilt): the body of a pushed message, with its id.
package cn.jpush.proto.packet.message;

public class MessageBody {

    private final long id;

    public MessageBody(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
