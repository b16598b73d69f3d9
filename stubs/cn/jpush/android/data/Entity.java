// Stand-in for a push-SDK internal (the base of cn.jpush.android.data.i and .s; the push service
// is not rebuilt): an item the SDK fetches for a message, with its state flags. Its name is this
// stand-in's own: the code reaches it only through service.d's field d.
package cn.jpush.android.data;

import android.content.Context;

public class Entity {

    public Context c;
    public String C;
    public boolean v_2;
    public boolean w;
    public boolean x_2;

    public boolean a() {
        return false;
    }

    public boolean b() {
        return false;
    }

    public boolean e() {
        return false;
    }
}
