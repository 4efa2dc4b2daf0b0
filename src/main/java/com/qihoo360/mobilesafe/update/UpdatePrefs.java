/*
 * Wraps one preference file named "update" with typed getters and setters. The service in this
 * package writes check and download results straight through prefs() and the package-private key
 * names, while other classes read them through the public getters. Every setter uses apply, so
 * readers see the value at once and it reaches disk later.
 */
package com.qihoo360.mobilesafe.update;

import android.content.SharedPreferences;

import com.doubleopen.cjskms.R;
import com.qihoo.magic.DockerApplication;
import com.qihoo360.mobilesafe.ipcpref.Pref;

/**
 * What the update check found and how far the download got, kept for UpdateScreen and written by
 * UpdateScreenHiddenService. Update state: 0 = fine, -1 = bad server answer, -4 = no space, -5 = no storage,
 * -6 = network failure; retry count -1 = the download failed its MD5 check.
 */
public final class UpdatePrefs {

    /**
     * Key names shared with UpdateScreenHiddenService, which builds whole edits with them;
     * renaming one here changes the stored key for both.
     */
    static final String SERVER_URL = "server_url";
    static final String NEW_VERSION = "new_version";
    static final String HAS_NEW_VERSION = "has_new_version";
    static final String UPDATE_MESSAGE = "update_message";
    static final String FORCE_UPDATE = "force_update";
    static final String APK_SIZE = "apk_size";
    static final String APK_MD5 = "apk_md5";
    static final String APK_URL = "apk_url";
    static final String APK_PATH = "apk_path";
    static final String UPDATE_STATE = "update_state";
    static final String RETRY_COUNT = "retry_count";
    // "don't prompt again" and the daily prompt's gate are one setting
    private static final String NOTIFY_ENABLED = "notify_enabled";

    private UpdatePrefs() {
    }

    /**
     * Each call goes through Pref; nothing is cached in this class.
     */
    static SharedPreferences prefs() {
        return Pref.getSharedPreferences("update");
    }

    /** Base URL of the update server; the setting update_server_url unless this preference names another. */
    static String getServerUrl() {
        // The resource default applies only while the key is unset; nothing in this class writes
        // it.
        return prefs().getString(SERVER_URL, DockerApplication.getAppContext().getString(R.string.update_server_url));
    }

    public static boolean isNotifyEnabled() {
        // Defaults to true, so prompts are on until turned off.
        return prefs().getBoolean(NOTIFY_ENABLED, true);
    }

    public static void setPromoteEnabled(boolean enabled) {
        prefs().edit().putBoolean(NOTIFY_ENABLED, enabled).apply();
    }

    public static boolean hasNewVersion() {
        // False until a check has stored its result.
        return prefs().getBoolean(HAS_NEW_VERSION, false);
    }

    public static long getLastPromptTime() {
        // 0 when never set, meaning no prompt has been recorded.
        return prefs().getLong("last_prompt_time", 0);
    }

    public static void setLastPromptTime(long time) {
        prefs().edit().putLong("last_prompt_time", time).apply();
    }

    public static void setLastCheckTime(long time) {
        prefs().edit().putLong("last_check_time", time).apply();
    }

    public static void setScreenPending(boolean pending) {
        prefs().edit().putBoolean("screen_pending", pending).apply();
    }

    public static int getPromptCount() {
        return prefs().getInt("prompt_count", 0);
    }

    public static void setPromptCount(int count) {
        prefs().edit().putInt("prompt_count", count).apply();
    }

    public static String getUpdateMessage() {
        return prefs().getString(UPDATE_MESSAGE, "");
    }

    public static String getNewVersion() {
        return prefs().getString(NEW_VERSION, "");
    }

    public static int getForceUpdate() {
        // 0 when unset; the service stores the server's force value as given.
        return prefs().getInt(FORCE_UPDATE, 0);
    }

    public static long getApkSize() {
        // 0 when no check has stored a size, which lets any amount of free space pass the
        // download's space test.
        return prefs().getLong(APK_SIZE, 0);
    }

    public static String getApkMd5() {
        return prefs().getString(APK_MD5, "");
    }

    public static long getPatchSize() {
        return prefs().getLong("patch_size", 0);
    }

    public static boolean isOptimizeDisabled() {
        return prefs().getBoolean("optimize_disabled", false);
    }

    public static String getSavedInfo() {
        return prefs().getString("saved_info", "");
    }

    public static String getApkPath() {
        // Empty until a check or download stores the file path.
        return prefs().getString(APK_PATH, "");
    }

    public static int getUpdateState() {
        // Also 0 when nothing was ever stored, so unset and fine look the same.
        return prefs().getInt(UPDATE_STATE, 0);
    }

    public static int getExtraState() {
        return prefs().getInt("extra_state", 0);
    }

    public static int getRetryCount() {
        return prefs().getInt(RETRY_COUNT, 0);
    }

    public static void setRetryCount(int count) {
        prefs().edit().putInt(RETRY_COUNT, count).apply();
    }
}
