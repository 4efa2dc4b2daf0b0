/*
 * Persists the pendant config in the "pendant_table" preferences from Pref, with one editor and
 * one apply() per field. save therefore issues five separate asynchronous commits. Getters fall
 * back to false, -1 or an empty string when a key was never written.
 */
package magic;

import android.content.SharedPreferences;

import com.qihoo360.mobilesafe.ipcpref.Pref;

public class PendantPrefs {
    /**
     * 总开关
     */
    public static boolean isEnabled() {
        return Pref.getSharedPreferences("pendant_table").getBoolean("pendant_enable", false);
    }

    public static void enable(boolean enabled) {
        SharedPreferences.Editor editor = Pref.getSharedPreferences("pendant_table").edit();
        editor.putBoolean("pendant_enable", enabled);
        editor.apply();
    }

    /**
     * 起始时间戳
     */
    public static void setStartTime(long time) {
        SharedPreferences.Editor editor = Pref.getSharedPreferences("pendant_table").edit();
        editor.putLong("start_time", time);
        editor.apply();
    }

    public static long getStartTime() {
        return Pref.getSharedPreferences("pendant_table").getLong("start_time", -1);
    }

    /**
     * 结束时间戳
     */
    public static void setEndTime(long time) {
        SharedPreferences.Editor editor = Pref.getSharedPreferences("pendant_table").edit();
        editor.putLong("end_time", time);
        editor.apply();
    }

    public static long getEndTime() {
        return Pref.getSharedPreferences("pendant_table").getLong("end_time", -1);
    }

    /**
     * 类型
     */
    public static void setType(int type) {
        SharedPreferences.Editor editor = Pref.getSharedPreferences("pendant_table").edit();
        // The int is stored with putLong, so any reader of "type" must use getLong.
        editor.putLong("type", type);
        editor.apply();
    }

    /**
     * url
     */
    public static void setUrl(String url) {
        SharedPreferences.Editor editor = Pref.getSharedPreferences("pendant_table").edit();
        // setUrl and getUrl must keep the same key, "rul", or saved urls will not be found.
        editor.putString("rul", url);
        editor.apply();
    }

    public static String getUrl() {
        return Pref.getSharedPreferences("pendant_table").getString("rul", "");
    }


    public static void save(PendantConfig config) {
        // A null config writes nothing.
        if (config != null) {
            enable(config.enabled);
            setStartTime(config.startTime);
            setEndTime(config.endTime);
            setType(config.type);
            setUrl(config.url);
        }
    }
}
