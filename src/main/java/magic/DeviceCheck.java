package magic;

import android.os.Build;

public class DeviceCheck {

    /**
     * Below Lollipop the charging screen cannot be shown over the lock screen.
     */
    public static boolean isRestricted() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
