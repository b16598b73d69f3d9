// Stand-in for a push-SDK internal (cn.jpush.android.util.Logger; the push service is not
// rebuilt): its log. Calls with a tag and text go to Android's log; the calls without text log
// nothing.
package cn.jpush.android.util;

import android.util.Log;

public class Logger {

    public static void verbose() {
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void debug() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn() {
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error() {
    }

    public static void error(String tag, String message, Exception e) {
        Log.e(tag, String.valueOf(message), e);
    }

    public static void exception() {
    }

    public static void logException() {
    }

    public static void logFailure() {
    }
}
