// Stand-in for the QQ SDK's helper under its shrunk name com.tencent.open.utils.c (not rebuilt):
// b() is the package name of the running app.
package com.tencent.open.utils;

import android.content.Context;

public class c {

    public static String b() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app == null ? null : app.getPackageName();
        } catch (Exception e) {
            return null;
        }
    }
}
