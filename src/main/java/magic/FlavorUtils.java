package magic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FlavorUtils {

    /**
     * Reads this package's application info from the PackageManager with its meta-data loaded, in
     * a single static lookup.
     */
    private FlavorUtils() {
    }

    /** The build flavor from the manifest's meta-data "flavor"; 0 where none is given. */
    public static int getFlavor(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt also gives 0 when the key is absent or holds a non-int value, so these
            // cases cannot be told apart from an explicit flavor of 0.
            return info.metaData == null ? 0 : info.metaData.getInt("flavor");
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
