/*
 * Reads the sticky ACTION_BATTERY_CHANGED intent by registering a null receiver, which leaves
 * nothing registered, and derives the level and charging state from its extras.
 */
package magic;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Reads the last battery broadcast (a sticky one).
 */
public class BatteryUtils {

    private static Intent battery(Context context) {
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static int getLevel(Context context) {
        Intent intent = battery(context);
        if (intent == null) {
            return 0;
        }
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales the level to a percentage, so level 45 on scale 50 gives 90. A missing or
        // non-positive scale falls back to 100.
        return intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale <= 0 ? 100 : scale);
    }

    public static boolean isCharging(Context context) {
        Intent intent = battery(context);
        return intent != null && intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }
}
