// Stand-in for a push-SDK internal (cn.jpush.proto.packet.core.Packet; the push server is not
// rebuilt): a packet from the push server.
package cn.jpush.proto.packet.core;

public class Packet {

    public int errorCode;
    public long requestId;
    private final int command;

    public Packet(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }

    @Override
    public String toString() {
        return "Packet " + command + " #" + requestId + " error " + errorCode;
    }
}
