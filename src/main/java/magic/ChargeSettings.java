/*
 * Stores the charging screen's integer settings in one private SharedPreferences file, and each
 * read falls back to 0 when the key is absent.
 */
package magic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The charging screen's stored settings. Status: above 2 on (3 is left on by the remote
 * switch-off), 2 off, 1 off and blocking a silent switch-on.
 */
public class ChargeSettings {

    /**
     * Package-visible so that BackgroundHelper keeps its background key in the same file.
     */
    static final String PREFS = "chargescreen_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static int get(Context context, String key) {
        // An unset key reads as 0, so a fresh status is 0, below every value the class comment
        // names.
        return prefs(context).getInt(key, 0);
    }

    private static void set(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getStatus(Context context) {
        return get(context, "status");
    }

    public static void setStatus(Context context, int status, boolean now) {
        // now picks commit, which blocks until the value is on disk, over apply, which writes in
        // the background. Both update the in-memory value at once.
        SharedPreferences.Editor editor = prefs(context).edit().putInt("status", status);
        if (now) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void setValue(Context context, int value) {
        set(context, "value", value);
    }

    public static void setFlag(Context context, int flag) {
        set(context, "flag", flag);
    }

    public static void setOption(Context context, int option) {
        set(context, "option", option);
    }

    public static int getState(Context context) {
        return get(context, "state");
    }

    public static int getLevel(Context context) {
        return get(context, "level");
    }

    public static int getRangeStart(Context context) {
        return get(context, "range_start");
    }

    public static int getRangeEnd(Context context) {
        return get(context, "range_end");
    }

    public static boolean isFeatureEnabled(Context context) {
        // Only exactly 1 counts as enabled, so setFlag with 2 or -1 reads as disabled.
        return get(context, "flag") == 1;
    }

    public static boolean isExtraFeatureEnabled(Context context) {
        return get(context, "option") == 1;
    }
}
