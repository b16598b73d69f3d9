// Stand-in for a push-SDK internal (cn.jpush.android.data.s, shrunk name; the push service is not
// rebuilt): a fetched item whose result service.l keeps in I.
package cn.jpush.android.data;

public class s extends Entity {

    public String I;
}
