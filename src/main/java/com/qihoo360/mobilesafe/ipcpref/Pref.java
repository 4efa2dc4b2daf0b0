/*
 * Opens the app's private SharedPreferences through the application context. A null name maps to
 * the package name plus "_preferences", the file name PreferenceManager uses for the default
 * preferences.
 */
package com.qihoo360.mobilesafe.ipcpref;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.magic.DockerApplication;

/**
 * The app's preference files; a null name is the default file.
 */
public final class Pref {

    private Pref() {
    }

    public static SharedPreferences getDefaultSharedPreferences() {
        return getSharedPreferences(null);
    }

    public static SharedPreferences getSharedPreferences(String name) {
        Context context = DockerApplication.getAppContext();
        return context.getSharedPreferences(name == null ? context.getPackageName() + "_preferences" : name, Context.MODE_PRIVATE);
    }
}
