// Stand-in for afinal's AjaxCallBack (net.tsz.afinal, not served): what FinalHttp tells its caller,
// always on the main looper. Both failure forms are kept; the three-argument one goes on to the
// two-argument one, so an override of either is reached.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    /** FinalHttp reports no upload or download progress. */
    public boolean isProgress() {
        return false;
    }

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
        onFailure(t, strMsg);
    }

    public void onFailure(Throwable t, String strMsg) {
    }
}
