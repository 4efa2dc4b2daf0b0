/*
 * Stores the boolean "show_guide" in the charging settings preferences; apply writes it to disk
 * asynchronously.
 */
package magic;

import android.content.Context;

public class GuideWindowHelper {

    public static void setShowGuide(Context context, boolean show) {
        context.getSharedPreferences(ChargeSettings.PREFS, Context.MODE_PRIVATE).edit().putBoolean("show_guide", show).apply();
    }
}
