/*
 * Holds process-wide static configuration for a charge-screen SDK: the application context, a mode
 * value, app identity strings and several callback slots that other code reads and replaces
 * through getters and setters. init must run before getContext returns anything but null.
 * enableChargeScreen decides whether the charge screen may be switched on by consulting a
 * preference store, a saved version value, an install check on the package that value selects, and
 * a device check, reporting numeric stats codes at each outcome. disableChargeScreen and
 * clearPrefs change or wipe the same preference store.
 */
package com.qihoo360.chargescreensdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import magic.StatsReporter2;
import magic.ActionCallback;
import magic.ConfigCallback;
import magic.ListCallback;
import magic.NewsViewCallback;
import magic.ChargeCallback;
import magic.PanelCallback;
import magic.StatusCallback;
import magic.PrefsStore;
import magic.ChargeStatusReader;
import magic.Logger;
import magic.AppInstallChecker;
import magic.PrefsCleaner;
import magic.DeviceChecker;

public class ScreenSdkConfig {

    private static final String LOG_TAG = ScreenSdkConfig.class.getSimpleName();
    /**
     * Maps the value from getSavedVersion to a package name; it stays empty until the first
     * enableChargeScreen call that gets past the early return, which fills keys 1 to 3.
     */
    public static final Map<Integer, String> appPackages = new HashMap<>();

    /**
     * Defaults to 1; enableChargeScreen compares it with the saved version, and init tests it
     * against 2.
     */
    private static int mode = 1;

    public static int getMode() {
        return mode;
    }

    public static void setMode(int mode) {
        ScreenSdkConfig.mode = mode;
    }

    private static int enableCount = 0;

    /**
     * Null until init stores a context; getContext returns it unchanged.
     */
    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    private static int counter = 0;

    public static int getCounter() {
        return counter;
    }

    public static void setCounter(int counter) {
        ScreenSdkConfig.counter = counter;
    }

    private static int errorCount = 0;

    public static void setErrorCount(int errorCount) {
        ScreenSdkConfig.errorCount = errorCount;
    }

    private static String brandName;
    private static String deviceModel;
    private static String channelId;
    private static String partnerId;
    private static String sourceId;
    private static String appName;
    private static String appVersion;
    private static String appKey;

    public static String getBrandName() {
        return brandName;
    }

    public static String getDeviceModel() {
        return deviceModel;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static String getPartnerId() {
        return partnerId;
    }

    public static String getSourceId() {
        return sourceId;
    }

    private static int majorVersion;
    private static int minorVersion;

    /**
     * Each call overwrites all five stored values at once, so passing null or 0 clears the
     * matching field.
     */
    public static void setAppInfo(String appName, String appVersion, String appKey,
                                  int majorVersion, int minorVersion) {
        ScreenSdkConfig.appName = appName;
        ScreenSdkConfig.appVersion = appVersion;
        ScreenSdkConfig.appKey = appKey;
        ScreenSdkConfig.majorVersion = majorVersion;
        ScreenSdkConfig.minorVersion = minorVersion;
    }

    private static int[] ids = null;

    private static ChargeCallback chargeCallback;

    public static void setChargeCallback(ChargeCallback value) {
        chargeCallback = value;
    }

    public static ChargeCallback getChargeCallback() {
        return chargeCallback;
    }

    private static StatusCallback statusCallback;

    public static StatusCallback getStatusCallback() {
        return statusCallback;
    }

    public static void setStatusCallback(StatusCallback value) {
        statusCallback = value;
    }

    private static NewsViewCallback newsViewCallback;

    public static NewsViewCallback getNewsViewCallback() {
        return newsViewCallback;
    }

    public static void setNewsViewCallback(NewsViewCallback value) {
        Logger.a(LOG_TAG, "setNewsViewInterface");
        newsViewCallback = value;
    }

    private static ActionCallback actionCallback;

    public static ActionCallback getActionCallback() {
        return actionCallback;
    }

    public static void setActionCallback(ActionCallback value) {
        Logger.a(LOG_TAG, "setActionInterface");
        actionCallback = value;
    }

    private static PanelCallback panelCallback;

    public static PanelCallback getPanelCallback() {
        return panelCallback;
    }

    public static void setPanelCallback(PanelCallback value) {
        panelCallback = value;
    }

    private static ListCallback listCallback;

    public static void setListCallback(ListCallback  callback) {
        listCallback = callback;
    }

    public static ListCallback getListCallback() {
        return listCallback;
    }

    private static ConfigCallback configCallback = null;

    public static void init(Context context) {

        // The context is kept exactly as passed, so a caller that wants it to outlive an activity
        // has to pass a long-lived one.
        appContext = context;
        Logger.a(LOG_TAG, "init");

        if (getMode() != 2) {

        }

    }

    /**
     * Returns the stored value, or 0 if it is unset or invalid.
     *
     * @param context
     * @return the stored value, or 0.
     */
    public static int getSavedVersion(Context context) {
        int version = ChargeStatusReader.a(context);
        // A value counts only when it is nonzero and the second reader result is not negative; for
        // example 3 with -1 yields 0, while 3 with 0 yields 3.
        if (version != 0 && ChargeStatusReader.b(context) >= 0) {
            return version;
        }
        return 0;
    }

    /**
     * 开启充电屏
     */
    public static boolean enableChargeScreen(Context context) {

        StatsReporter2.a(306, 1);

        // A stored state above 2 is treated as already enabled, and the method then returns true
        // before the map is filled and before any later check runs.
        boolean alreadyEnabled = PrefsStore.d(context) > 2;

        if (alreadyEnabled) {
            StatsReporter2.b(406, 0);
            return true;
        }
        // Filled only when empty, so entries that callers put in beforehand are kept and no
        // defaults are added.
        if (appPackages.size() == 0) {
            appPackages.put(1, "com.qihoo360.mobilesafe");
            appPackages.put(2, "com.qihoo.cleandroid_cn");
            appPackages.put(3, "com.qihoo.appstore");
        }
        int type = getSavedVersion(context);

        int mode = getMode();
        // Refuses when a saved value names a mode other than the current one and the package
        // mapped to it is installed; for example, saved 2 with mode 1 and that package present
        // returns false and reports codes 16 and 308.
        if (type > 0 && type != mode && AppInstallChecker.a(context, appPackages.get(type))) {
            StatsReporter2.a(16, 1);
            StatsReporter2.a(308, 1);
            return false;
        } else {
            StatsReporter2.a(16, 0);
        }
        // When the device check returns true, the method returns false and reports 406 with 0, and
        // none of the preference writes below happen.
        if (DeviceChecker.a()) {
            StatsReporter2.b(406, 0);
            return false;
        }

        // The preferences are written only after every check has passed, so on each false return
        // the store is left untouched.
        PrefsStore.a(context, 4, true);
        PrefsStore.a(context, 1);
        PrefsStore.b(context, 1);
        PrefsStore.c(context, 1);
        StatsReporter2.b(406, 1);
        StatsReporter2.a(307, 1);

        return true;

    }

    public static boolean disableChargeScreen(Context context) {
        boolean result = true;
        // A stored state of exactly 3 makes the call return false without writing; any other
        // value, including ones above 3, leads to the write and a true result.
        if (PrefsStore.d(context) != 3) {
            PrefsStore.a(context, 2, true);
        } else {
            result = false;
        }

        return result;
    }

    public static void clearPrefs(Context context) {
        Logger.a(LOG_TAG, "clearSharedPrefData");
        // All clearing is delegated to PrefsCleaner; none of the static fields in this class are
        // reset.
        PrefsCleaner.a(context);
    }
}
