/*
 * Classifies the active connection as offline, wifi or other, and reads the mobile data limit from
 * the charging settings preferences.
 */
package magic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateHelper {

    /**
     * 0 offline, 1 wifi, 2 mobile data.
     */
    public static int getState(Context context) {
        // Any failure, such as a missing network-state permission or no ConnectivityManager, is
        // reported as offline.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            // Every connected type other than wifi, including ethernet or VPN, counts as 2.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * The mobile data limit stored with the charging settings, -1 when none is set.
     */
    public static int getLimit(Context context) {
        return context.getSharedPreferences(ChargeSettings.PREFS, Context.MODE_PRIVATE).getInt("data_limit", -1);
    }
}
