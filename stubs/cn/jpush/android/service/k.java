// Stand-in for a push-SDK internal (cn.jpush.android.service.k, shrunk name; the push service is
// not rebuilt): hears a download of a push task: a(int) failed with a code, a(long, long) bytes so
// far of all, a(String, boolean) done (the result, and whether it was there already).
package cn.jpush.android.service;

interface k {

    void a(int code);

    void a(long current, long total);

    void a(String result, boolean existing);
}
