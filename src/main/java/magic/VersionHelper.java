package magic;

import android.content.Context;

/**
 * The id (1 to 6, see ChargeScreenConfig.getAppPackage) of the app that last took over the
 * charging screen, and the lowest version it accepts, as stored with the charging settings.
 */
public class VersionHelper {

    public static int getVersion(Context context) {
        return context.getSharedPreferences(ChargeSettings.PREFS, Context.MODE_PRIVATE).getInt("version", 0);
    }

    public static int getMinVersion(Context context) {
        return context.getSharedPreferences(ChargeSettings.PREFS, Context.MODE_PRIVATE).getInt("min_version", 0);
    }
}
