// Stand-in for a push-SDK internal (cn.jpush.android.service.i, shrunk name; the push service is
// not rebuilt): whether a download failure code is one to report. Plain: none is.
package cn.jpush.android.service;

final class i {

    static boolean a(int code) {
        return false;
    }
}
