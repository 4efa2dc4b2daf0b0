/*
 * Reads the device's memory info and stores total memory in MB and used memory in percent as longs
 * through SharedPrefUtil.
 */
package magic;

import android.app.ActivityManager;
import android.content.Context;

import com.qihoo360.chargescreensdk.ChargeScreenConfig;

/**
 * Stores the memory total (MB) and the share in use (%) that ReportStats reports.
 */
public class SystemInfoHelper {

    public static void initSystemInfo() {
        Context context = ChargeScreenConfig.getContext();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        if (info.totalMem > 0) {
            // Shifting by 20 divides by 1048576: 4294967296 bytes give 4096.
            SharedPrefUtil.putLong(context, "NEW_SHAREDPREF_KEY_MEMORY_TOTAL", info.totalMem >> 20);
            // Integer percent in use: 3 GB used of 4 GB gives 75; the totalMem check keeps this
            // from dividing by zero.
            SharedPrefUtil.putLong(context, "NEW_SHAREDPREF_KEY_MEMORY_PERCENT", (info.totalMem - info.availMem) * 100 / info.totalMem);
        }
    }
}
