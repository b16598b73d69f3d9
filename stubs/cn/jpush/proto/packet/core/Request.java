// Stand-in for a push-SDK internal (cn.jpush.proto.packet.core.Request; the push server is not
// rebuilt): a request for the push server.
package cn.jpush.proto.packet.core;

public class Request {
}
