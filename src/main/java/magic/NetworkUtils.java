/*
 * Queries ConnectivityManager for the active network, giving either its type or whether it is
 * connected.
 */
package magic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** The active connection's type (ConnectivityManager.TYPE_WIFI = 1, TYPE_MOBILE = 0), or -1 without one. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Unlike isNetworkAvailable, a network that is present but not yet connected still reports
        // its type here rather than -1.
        return info == null ? -1 : info.getType();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, and both callers
        // handle that.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
