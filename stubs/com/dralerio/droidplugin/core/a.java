/*
 * Stand-in for the plugin engine's activity-exit registry (outside code that no registry serves).
 * It keeps the callback and the components it watches; the stand-in runs no plugin activity that exits.
 */
package com.dralerio.droidplugin.core;

import android.content.ComponentName;

import com.qihoo.lanrovex.MSPluginManager;

import java.util.List;

public final class a {

    static MSPluginManager.IActivityExitCallback exitCallback;
    static List<ComponentName> watched;

    public static void a(MSPluginManager.IActivityExitCallback callback, List<ComponentName> includeList) {
        exitCallback = callback;
        watched = includeList;
    }
}
