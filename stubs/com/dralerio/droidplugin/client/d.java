/*
 * Stand-in for the plugin engine's client environment (outside code that no registry serves).
 * It keeps the plugin-state callback that the host registers.
 */
package com.dralerio.droidplugin.client;

import com.qihoo.lanrovex.MSPluginManager;

public final class d {

    static MSPluginManager.IPluginStateCallback stateCallback;

    public static void a(MSPluginManager.IPluginStateCallback callback) {
        stateCallback = callback;
    }
}
