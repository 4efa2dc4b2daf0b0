/*
 * Wipes every entry of the ChargeSettings.PREFS file, writing synchronously with commit.
 */
package magic;

import android.content.Context;

public class PrefsCleaner {

    public static void clear(Context context) {
        context.getSharedPreferences(ChargeSettings.PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
