package com.dralerio.droidplugin.pm;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.dralerio.droidplugin.client.d;

import java.util.ArrayList;
import java.util.List;

import lanrovex.ActivityTracker;

/**
 * The plugin packages as this process sees them: their install state, and which of their
 * activities are running.
 */
public final class PluginPackageManager {

    private static final PluginPackageManager instance = new PluginPackageManager();
    private final List<ActivityTracker.Record> running = new ArrayList<ActivityTracker.Record>();

    public static PluginPackageManager getInstance() {
        return instance;
    }

    public synchronized void onActivityCreated(ActivityInfo targetInfo, ActivityInfo stubInfo, ActivityTracker.Record record, int taskId) {
        if (record != null) {
            running.add(record);
        }
    }

    /**
     * The running records are ActivityTracker's, which has already taken the new intent.
     */
    public void onActivityOnNewIntent(ActivityInfo targetInfo, ActivityInfo stubInfo, Intent intent) {
    }

    public synchronized void onActivityDestroy(ActivityInfo targetInfo, ActivityInfo stubInfo, ActivityTracker.Record record) {
        running.remove(record);
    }

    /**
     * The package's install type, as MSPluginManager.APP_FROM_* gives it.
     */
    public int getPackageState(String pkg) {
        return j.c().j(pkg, d.a());
    }
}
