/*
 * Funnels every report method into onEventValue, which writes "key" or "key=value" at info level
 * under the StatsReporter tag; a null value leaves out the "=value" part.
 */
package magic;

import android.util.Log;

/**
 * The app's one analytics sink: every event, under whichever name its caller uses, is written to the log.
 */
public final class StatsReporter {

    private static final String TAG = "StatsReporter";

    private StatsReporter() {
    }

    public static void onEventValue(String key, String value) {
        Log.i(TAG, value == null ? key : key + "=" + value);
    }

    /**
     * The aliases differ only in name; each logs the same line as onEventValue.
     */
    public static void onEvent(String key) {
        onEventValue(key, null);
    }

    public static void reportEvent(String key) {
        onEventValue(key, null);
    }

    public static void reportCheckUpdate() {
        onEventValue("check_update", null);
    }

    public static void report(String key) {
        onEventValue(key, null);
    }

    public static void report(String key, String value) {
        onEventValue(key, value);
    }

    public static void logEvent(String key) {
        onEventValue(key, null);
    }

    public static void logEvent(String key, String value) {
        onEventValue(key, value);
    }
}
