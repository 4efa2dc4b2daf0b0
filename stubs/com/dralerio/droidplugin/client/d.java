/*
 * Stand-in for the plugin engine's client environment (outside code that no registry serves).
 * It keeps the plugin-state callback that the host registers and, since the stand-in runs plugins in
 * the host's own process as user 0, the plugin that was started last as this process's plugin.
 */
package com.dralerio.droidplugin.client;

import com.qihoo.lanrovex.MSPluginManager;

public final class d {

    static MSPluginManager.IPluginStateCallback stateCallback;

    private static String currentPackage;

    public static void a(MSPluginManager.IPluginStateCallback callback) {
        stateCallback = callback;
    }

    public static void a(String pkg) {
        currentPackage = pkg;
    }

    public static String l() {
        return currentPackage;
    }

    public static int a() {
        return 0;
    }
}
