/*
 * Holds the SDK's process-wide configuration in static fields, such as display text, view and news
 * configs, and the callback interfaces the host sets. init stores the context and registers a
 * battery listener that starts ChargeScreenActivity in a new task on power connection when
 * ChargeSettings.getStatus exceeds 2. tryActivate and tryActivateSilently decide whether to turn
 * the feature on. They return true at once if the status already exceeds 2, decline when
 * resolveVersion maps to a different installed package or the device is restricted, and otherwise
 * write status 4 and three further settings.
 */
package com.qihoo360.chargescreensdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import magic.BatteryListener;
import magic.BatteryMonitor;
import magic.ReportStats;
import magic.SdkHelper;
import magic.ConfigListener;
import magic.ActionInterface;
import magic.DataInterface;
import magic.NewsViewInterface;
import magic.NewsConfig;
import magic.EventInterface;
import magic.ViewConfig;
import magic.VersionHelper;
import magic.ChargeSettings;
import magic.Logger;
import magic.AppInstallChecker;
import magic.DeviceCheck;
import magic.PrefsCleaner;

public class ChargeScreenConfig {

	private static String title;

	private static String summary;

	private static String footer;

	private static int width;

	private static int height;

	private static NewsConfig newsConfig;

	private static ViewConfig viewConfig;

    private static NewsViewInterface newsViewInterface;

    private static ActionInterface actionInterface;

    private static EventInterface eventInterface;

    private static DataInterface dataInterface;

    private static ConfigListener configListener;

    /**
     * Set by init; getContext returns null before that, and the battery listener reads it anew
     * each time power connects.
     */
    private static Context context;

    private static String primaryText;

    private static String secondaryText;

    private static String actionUrl;

    private static String iconUrl;

    private static String imageUrl;

    /**
     * Filled by getAppPackage on its first call; because the list is public, entries added
     * elsewhere before that call stop the defaults from being added.
     */
    public static final List<AppEntry> appList = new ArrayList<AppEntry>();

    /**
     * Compared with resolveVersion results; a positive version equal to mode never blocks
     * activation or counts as another app.
     */
    private static int mode = 1;

    private static int maxEntries = 10;

    private static int[] pageIds = null;

    private static int lockStatus = 0;

    private static int screenState = 0;

    private static int launchCount = 0;

    private static SdkHelper sdkHelper = null;

    public static int getMode() {
        return mode;
    }

    public static void setMode(int mode) {
        ChargeScreenConfig.mode = mode;
    }

    public static Context getContext() {
        return context;
    }

    public static int getLockStatus() {
        return lockStatus;
    }

    public static void setLockStatus(int lockStatus) {
        ChargeScreenConfig.lockStatus = lockStatus;
    }

    public static void setScreenState(int state) {
        screenState = state;
    }

    public static String getPrimaryText() {
        return primaryText;
    }

    public static String getSecondaryText() {
        return secondaryText;
    }

    public static String getActionUrl() {
        return actionUrl;
    }

    public static String getIconUrl() {
        return iconUrl;
    }

    public static String getImageUrl() {
        return imageUrl;
    }

    public static int getMaxEntries() {
        return maxEntries;
    }

    private static final String TAG = ChargeScreenConfig.class.getSimpleName();

    /**
     * Stores all five values; of these, only title has a getter in this class.
     */
    public static void setDisplay(String title, String summary, String footer, int width, int height){
		ChargeScreenConfig.title = title;
		ChargeScreenConfig.summary = summary;
		ChargeScreenConfig.footer = footer;
		ChargeScreenConfig.width = width;
		ChargeScreenConfig.height = height;
	}

	public static String getTitle(){
		return title;
	}

	public static void setNewsConfig(NewsConfig cfg){
		ChargeScreenConfig.newsConfig = cfg;
	}
	public static NewsConfig getNewsConfig(){
		return newsConfig;
	}

	public static ViewConfig getViewConfig(){
		return viewConfig;
	}

	public static void setViewConfig(ViewConfig cfg){
		ChargeScreenConfig.viewConfig = cfg;
	}
	public static NewsViewInterface getNewsViewInterface() {
		return newsViewInterface;
	}

	public static void setNewsViewInterface(NewsViewInterface newsViewInterface) {
	    Logger.log(TAG, "setNewsViewInterface");
		ChargeScreenConfig.newsViewInterface = newsViewInterface;
	}

    public static ActionInterface getActionInterface() {
        return actionInterface;
    }

    public static void setActionInterface(ActionInterface actionInterface) {
        Logger.log(TAG, "setActionInterface");
        ChargeScreenConfig.actionInterface = actionInterface;
    }

    public static EventInterface getEventInterface() {
        return eventInterface;
    }

    public static void setEventInterface(EventInterface eventInterface) {
        ChargeScreenConfig.eventInterface = eventInterface;
    }

    public static void setDataInterface(DataInterface dataInterface) {
    	ChargeScreenConfig.dataInterface = dataInterface;
    }
    public static DataInterface getDataInterface() {
    	return dataInterface;
    }

    public static void setConfigListener(ConfigListener configListener) {
        ChargeScreenConfig.configListener = configListener;
    }

    public static ConfigListener getConfigListener() {
        return configListener;
    }


    /**
     * Each call passes a new listener to BatteryMonitor.addListener; the listener calls
     * getContext() when the event fires, so a later init changes the context used to launch.
     */
    public static void init(Context context) {
        ChargeScreenConfig.context = context;
        Logger.log(TAG, "init");
        if (ChargeScreenConfig.getMode() != 2) {
        }
        BatteryMonitor.init(context);
        BatteryMonitor.addListener(new BatteryListener() {
            @Override
            public void onPowerConnected() {
                Context context = getContext();
                if (ChargeSettings.getStatus(context) > 2) {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an
                    // Activity.
                    context.startActivity(new Intent(context, ChargeScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
    }

    /**
     * Returns 0 when VersionHelper reports version 0 or a negative minimum version, else the
     * reported version; callers act only on positive results. Example: version 3 with minimum 1
     * gives 3, while version 3 with minimum -1 gives 0.
     */
    public static int resolveVersion(Context context) {
        int version = VersionHelper.getVersion(context);
        if (version == 0) {
            return 0;
        }

        if (VersionHelper.getMinVersion(context) < 0) {
            return 0;
        }

        return version;
    }

    /**
     * Pairs a numeric id with a package name for lookup by getAppPackage.
     */
    private static class AppEntry {
        int id;

        String packageName;

        public AppEntry(int id, String packageName) {
            this.id = id;
            this.packageName = packageName;
        }
    }

    /**
     * Returns the package for the first entry whose id matches, or the empty string when none
     * does; the defaults cover ids 1 to 6, so id 0 or 7 yields the empty string.
     */
    public static String getAppPackage(int id) {
        if (appList.size() == 0) {
            appList.add(new AppEntry(1,
                    "com.qihoo360.mobilesafe"));
            appList.add(new AppEntry(2,
                    "com.qihoo.cleandroid_cn"));
            appList.add(new AppEntry(3,
                    "com.qihoo.appstore"));
            appList.add(new AppEntry(4,
                    "com.qihoo.magic"));
            appList.add(new AppEntry(5,
                    "com.qihoo.permmgr"));
            appList.add(new AppEntry(6,
                    "com.doubleopen.wxskzs"));
        }
        for (AppEntry entry : appList) {
            if (entry.id == id) {
                return entry.packageName;
            }
        }
        return "";
    }

    /**
     * Checks run in order: report 306, already enabled, another app installed, device restricted;
     * settings are written only if all pass. Example: status 3 returns true with no writes, while
     * version 2 with mode 1 and the id-2 package installed returns false.
     */
    public static boolean tryActivate(Context context) {
        ReportStats.report(306, 1);
        int status = ChargeSettings.getStatus(context);
        boolean alreadyEnabled = status > 2;
        if (alreadyEnabled) {
            ReportStats.reportNow(406, 0);
            return true;
        }
        int version = resolveVersion(context);
        if (version > 0 && (version != getMode())
                && AppInstallChecker.isInstalled(context, getAppPackage(version))) {
            ReportStats.report(16, 1);
            ReportStats.report(308, 1);
            return false;
        }
        ReportStats.report(16, 0);
        if (DeviceCheck.isRestricted()) {
            ReportStats.reportNow(406, 0);
            return false;
        }
        // Status 4 exceeds 2, so later calls return true at the first check and the power listener
        // from init will launch the activity.
        ChargeSettings.setStatus(context,
                4, true);
        ChargeSettings.setValue(context, 1);
        ChargeSettings.setFlag(context, 1);
        ChargeSettings.setOption(context, 1);
        ReportStats.reportNow(406, 1);
        ReportStats.report(307, 1);
        return true;
    }

    /**
     * Follows tryActivate but sends code 16 with reportNow, skips the 306 report, and returns
     * false without writing when the status is exactly 1.
     */
    public static boolean tryActivateSilently(Context context) {
        int status = ChargeSettings.getStatus(context);
        boolean alreadyEnabled = status > 2;
        if (alreadyEnabled) {
            ReportStats.reportNow(406, 0);
            return true;
        }
        int version = resolveVersion(context);
        if (version > 0 && (version != getMode())
                && AppInstallChecker.isInstalled(context, getAppPackage(version))) {
            ReportStats.reportNow(16, 1);
            ReportStats.report(308, 1);
            ReportStats.report(308, 1);
            return false;
        }
        ReportStats.reportNow(16, 0);
        if (DeviceCheck.isRestricted()) {
            ReportStats.reportNow(406, 0);
            return false;
        }
        if (ChargeSettings.getStatus(context) == 1) {
            return false;
        }
        ChargeSettings.setStatus(context,
                4, true);
        ChargeSettings.setValue(context,
                1);
        ChargeSettings.setFlag(context, 1);
        ChargeSettings.setOption(context, 1);
        ReportStats.reportNow(406,
                1);
        ReportStats.report(307, 1);
        return true;
    }

    /**
     * Applies the same installed-app test the activation methods use to decline: true only for a
     * positive resolved version different from mode whose mapped package is installed.
     */
    public static boolean isOtherAppInstalled(Context context) {
        int version = resolveVersion(context);
        if (version <= 0 || (version == getMode())) {
            return false;
        }

        if (AppInstallChecker.isInstalled(context, getAppPackage(version))) {
            return true;
        }
        return false;
    }

    /**
     * Writes status 2 unless the status is exactly 3, and returns whether it wrote. Example:
     * status 4 becomes 2 and returns true, while status 3 is left unchanged and returns false.
     */
    public static boolean markStatus(Context context) {
        if (ChargeSettings.getStatus(context) != 3) {
            ChargeSettings.setStatus(context,
                    2, true);
            return true;
        }
        return false;
    }
 
    public static void clearPrefs(Context context){
        Logger.log(TAG, "clearSharedPrefData");
        PrefsCleaner.clear(context);
    }
	
}
