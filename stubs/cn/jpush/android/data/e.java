// Stand-in for a push-SDK internal (cn.jpush.android.data.e, shrunk name; the push service is not
// rebuilt): the store of planned notifications. Plain: it keeps nothing, so every query gives an
// empty cursor and writes are dropped.
package cn.jpush.android.data;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

public class e {

    public e(Context context) {
    }

    /** Opens the store (for writing when true). */
    public void a(boolean writable) {
    }

    /** Closes the store. */
    public void a() {
    }

    public Cursor a(long first, long second) {
        return new MatrixCursor(new String[] {"_id"});
    }

    public void a(Cursor cursor, g row) {
    }

    public long a(long id, int count, int state, int flag, String content, long broadcastTime, long addedTime) {
        return -1;
    }

    public boolean b(long id, int count, int state, int flag, String content, long broadcastTime, long addedTime) {
        return false;
    }

    /** Removes the rows that are done with; plain: there are none. */
    public boolean b() {
        return false;
    }
}
