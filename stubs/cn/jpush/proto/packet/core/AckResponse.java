// Stand-in for a push-SDK internal (cn.jpush.proto.packet.core.AckResponse; the push server is not
// rebuilt): the server's answer to a request, with its code.
package cn.jpush.proto.packet.core;

public class AckResponse extends Packet {

    private final int code;

    public AckResponse(int command, int code) {
        super(command);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
