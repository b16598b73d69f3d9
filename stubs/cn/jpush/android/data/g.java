// Stand-in for a push-SDK internal (cn.jpush.android.data.g, shrunk name; the push service is not
// rebuilt): one row of the planned-notification store e, as e.a(Cursor, g) fills it.
package cn.jpush.android.data;

public class g {

    long id;
    int count;
    int state;
    String content;
    long addedTime;
    long broadcastTime;

    public long a() {
        return id;
    }

    public int b() {
        return count;
    }

    public int c() {
        return state;
    }

    public String d() {
        return content;
    }

    public long e() {
        return addedTime;
    }

    public long f() {
        return broadcastTime;
    }
}
