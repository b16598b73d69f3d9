// Stand-in for a push-SDK internal (cn.jpush.android.util.UriUtil; the push service is not
// rebuilt): makes a rich message's resource address whole. Plain: the address as given.
package cn.jpush.android.util;

public class UriUtil {

    public static String resolveUri(String uri) {
        return uri;
    }
}
