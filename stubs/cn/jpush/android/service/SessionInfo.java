// Stand-in for a push-SDK internal (cn.jpush.android.service.SessionInfo; the push server is not
// rebuilt): a push session; plain: there is nothing to refresh.
package cn.jpush.android.service;

public class SessionInfo {

    public void refresh() {
    }
}
