package com.dralerio.helper;

import com.dralerio.droidplugin.PluginApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class Log {

    /**
     * Both turned on and off by magic.LogcatSwitch: the debug levels (d, i) print only while debugLog is on;
     * while fileLog is on each line printed is also appended to log.txt in the app's files folder.
     */
    private static boolean debugLog;
    private static boolean fileLog;

    private Log() {
    }

    public static void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public static void setFileLog(boolean enabled) {
        fileLog = enabled;
    }

    public static void d(String tag, String msg) {
        if (debugLog) {
            android.util.Log.d(tag, msg);
            toFile(tag, msg);
        }
    }

    public static void i(String tag, String msg, Object... args) {
        if (debugLog) {
            msg = args.length == 0 ? msg : String.format(msg, args);
            android.util.Log.i(tag, msg);
            toFile(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
        toFile(tag, msg);
    }

    public static void w(String tag, String msg, Throwable e) {
        android.util.Log.w(tag, msg, e);
        toFile(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e, Object... args) {
        msg = args.length == 0 ? msg : String.format(msg, args);
        android.util.Log.e(tag, msg, e);
        toFile(tag, msg);
    }

    private static void toFile(String tag, String msg) {
        if (fileLog) {
            try (FileWriter out = new FileWriter(new File(PluginApplication.getAppContext().getFilesDir(), "log.txt"), true)) {
                out.write(tag + ": " + msg + "\n");
            } catch (IOException ignored) {
            }
        }
    }
}
