/*
 * Reads and writes the preference file that Pref opens under the name "points". Reads go straight
 * to that file. Every write passes through the private put, which picks the editor method from the
 * value's runtime type. putAll collects several values in one editor and applies them once, so
 * they are written together.
 */
package com.qihoo.magic.points;

import android.content.SharedPreferences;

import com.qihoo360.mobilesafe.ipcpref.Pref;

import java.util.Map;

/**
 * The points preference file: balance, task flags and time stamps.
 */
final class PointsPrefs {

    private PointsPrefs() {
    }

    static SharedPreferences getPrefs() {
        return Pref.getSharedPreferences("points");
    }

    static int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    static int getStoredInt(String key, int defValue) {
        return getInt(key, defValue);
    }

    /** Task flags are written as Integer and reset stamps as Integer 0, so any stored number is read. */
    static long getLong(String key, long defValue) {
        // Reads the raw map instead of calling getLong, because SharedPreferences.getLong throws
        // ClassCastException when the key holds an Integer. Any Number is widened to long instead;
        // a missing key or a non-number value yields defValue.
        Object value = getPrefs().getAll().get(key);
        return value instanceof Number ? ((Number) value).longValue() : defValue;
    }

    static long getStoredLong(String key, long defValue) {
        return getLong(key, defValue);
    }

    static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    static void setInt(String key, int value) {
        put(key, value);
    }

    static void setLong(String key, long value) {
        put(key, value);
    }

    static void put(String key, Object value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        put(editor, key, value);
        // apply updates the in-memory copy at once and writes to disk in the background, so reads
        // in this process see the new value straight away.
        editor.apply();
    }

    static void putAll(Map<String, Object> values) {
        SharedPreferences.Editor editor = getPrefs().edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            put(editor, entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        // A Long is stored as long and a Boolean as boolean. Every other value is cast to Integer,
        // so callers must pass Integer, Long or Boolean; any other type makes that cast throw
        // ClassCastException.
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putInt(key, (Integer) value);
        }
    }
}
