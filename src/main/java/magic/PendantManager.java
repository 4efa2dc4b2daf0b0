/*
 * Decides whether the pendant is shown and keeps its config current. registerUpdateReceiver
 * installs one static receiver for the silent-update broadcast. When the downloaded file is
 * cloud_config.json, the receiver passes its path to PendantConfigLoader. shouldShowPendant checks
 * the saved switch and time window from PendantPrefs and plugin support. It returns false if any
 * listed conflict package is found through the plugin manager.
 */
package magic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.qihoo.lanrovex.LanroVex;

public class PendantManager {
    private static BroadcastReceiver updateReceiver = null;

    /**
     * 已安装其中任一应用时，不显示挂件
     */
    private static final String[] conflictPackages = new String[]{
            "com.yipiao",
            "com.gtgj.view",
            "com.qihoo.browser"
    };

    private static void onConfigDownloaded(Context context, Intent intent) {
        Object extra = IntentExtras.getExtra(intent, "KEY_SILENCE_UPDATE_ON_FILE_DOWNLOADED");
        if (extra == null) {
            return;
        }
        // The sender must put a SilentUpdateEvent under this key, or the cast throws
        // ClassCastException.
        SilentUpdateEvent updateEvent = (SilentUpdateEvent) extra;
        String fileName = updateEvent.fileName;
        // The match ignores case, so "Cloud_Config.JSON" also loads.
        if (fileName.equalsIgnoreCase("cloud_config.json")) {
            PendantConfigLoader.loadPendantConfig(updateEvent.filePath, context);
        }
    }

    public static void registerUpdateReceiver(Context context) {
        // The null check keeps repeated calls from registering a second receiver.
        if (updateReceiver == null) {
            updateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null)
                        return;

                    if ("ACTION_SILENCE_UPDATE_ON_FILE_DOWNLOADED".equals(intent.getAction())) {
                        onConfigDownloaded(context, intent);
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_SILENCE_UPDATE_ON_FILE_DOWNLOADED");
            // Only senders that hold this permission can deliver the broadcast.
            context.registerReceiver(updateReceiver, filter, "com.doubleopen.cjskms.permission.receive_ACTION_V5_UPDATE", null);
        }
    }

    public static void unregisterUpdateReceiver(Context context) {
        if (updateReceiver != null) {
            context.unregisterReceiver(updateReceiver);
            // Clearing the field lets a later registerUpdateReceiver register again.
            updateReceiver = null;
        }
    }


    /**
     * 判断是否需要显示挂件
     */
    public static boolean shouldShowPendant(Context context) {
        // The time is in seconds, so start_time and end_time must be saved in seconds; the window
        // is half-open, so with start 100 and end 200, 199 shows and 200 does not.
        long curTime = System.currentTimeMillis() / 1000;
        boolean masterSwitch = PendantPrefs.isEnabled();
        // With the -1 defaults for both bounds, no current time falls inside the window.
        boolean inTime = masterSwitch && curTime >= PendantPrefs.getStartTime() && curTime < PendantPrefs.getEndTime();
        boolean pluginInstalled = inTime && PluginSupportChecker.isSupported(context);
        if (!(masterSwitch && inTime && pluginInstalled)) {
            return false;
        }
        // 冲突检查
        boolean found = false;
        for (String pkg : conflictPackages) {
            // A non-null package info counts as installed, and the first match ends the scan.
            if (LanroVex.pluginManager().getPackageInfo(pkg, 0, 0) != null) {
                found = true;
                break;
            }
        }
        return !found;
    }
}
