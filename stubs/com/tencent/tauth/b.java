// Stand-in for the QQ SDK's listener under its shrunk name com.tencent.tauth.b (not rebuilt):
// a() cancelled, a(d) failed, a(Object) done.
package com.tencent.tauth;

public interface b {

    void a();

    void a(d error);

    void a(Object response);
}
