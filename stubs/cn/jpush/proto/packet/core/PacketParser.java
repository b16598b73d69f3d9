// Stand-in for a push-SDK internal (cn.jpush.proto.packet.core.PacketParser; the push server and
// its wire format are not rebuilt). Plain: no bytes make a packet it knows.
package cn.jpush.proto.packet.core;

public class PacketParser {

    public static Packet parse(byte[] bytes) {
        return null;
    }
}
