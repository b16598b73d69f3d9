// Stand-in for a push-SDK internal (cn.jpush.android.data.i, shrunk name; the push service is not
// rebuilt): a fetched item with the fields service.l sets and reads.
package cn.jpush.android.data;

public class i extends Entity {

    public String G;
    public String H;
    public String K;
    public String P;
    public boolean Q;
}
