/*
 * Reads and writes longs in the ChargeSettings.PREFS file, the one PrefsCleaner wipes.
 */
package magic;

import android.content.Context;

public class SharedPrefUtil {

    public static long getLong(Context context, String key, long defValue) {
        return context.getSharedPreferences(ChargeSettings.PREFS, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        // apply writes to disk in the background, but getLong sees the value at once.
        context.getSharedPreferences(ChargeSettings.PREFS, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
