/*
 * Reports whether the package manager knows a package, treating any lookup exception, including
 * not found, as not installed.
 */
package magic;

import android.content.Context;

public class AppInstallChecker {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
