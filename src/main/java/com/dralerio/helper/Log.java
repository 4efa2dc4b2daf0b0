package com.dralerio.helper;

public final class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg, Object... args) {
        android.util.Log.i(tag, args.length == 0 ? msg : String.format(msg, args));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable e) {
        android.util.Log.w(tag, msg, e);
    }

    public static void e(String tag, String msg, Throwable e, Object... args) {
        android.util.Log.e(tag, args.length == 0 ? msg : String.format(msg, args), e);
    }
}
