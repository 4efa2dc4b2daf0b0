/*
 * Stand-in for the plugin engine's Application (the engine is outside code that no registry serves).
 * It only keeps the application context that the engine hands to its callers.
 */
package com.dralerio.droidplugin;

import android.app.Application;
import android.content.Context;

public class PluginApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getAppContext() {
        return sContext;
    }
}
