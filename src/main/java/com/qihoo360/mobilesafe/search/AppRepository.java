/*
 * Keeps a list of app entries that a worker thread rebuilds from the plugin manager and the
 * launcher query, then swaps in on the main thread before notifying the single listener. A package
 * broadcast receiver, registered in the constructor and removed by close, starts a fresh load on
 * each add or remove, so loads can overlap and the one posted last wins.
 */
package com.qihoo360.mobilesafe.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.qihoo.lanrovex.LanroVex;
import com.qihoo.lanrovex.MSPluginManager;
import com.qihoo.magic.DockerApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import magic.MainThread;

/**
 * The apps that the plugin manager holds (installed) and the phone's other launcher apps, this one left out (not
 * installed). Loads them on a worker thread as soon as it is created, and again whenever the plugin manager adds or
 * removes a package; getApps is empty until the listener has been told, on the main thread.
 */
public class AppRepository {

    public interface AppListListener {
        void onAppsLoaded();
    }

    /**
     * Volatile and only ever replaced whole, never changed in place, so getApps from any thread
     * sees either the old list or the new one.
     */
    private volatile List<AppInfo> apps = Collections.emptyList();
    private AppListListener listener;
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startLoad();
        }
    };

    public AppRepository() {
        IntentFilter filter = new IntentFilter(MSPluginManager.ACTION_PACKAGE_ADDED);
        filter.addAction(MSPluginManager.ACTION_PACKAGE_REMOVED);
        Context context = DockerApplication.getAppContext();
        // From API 33 a receiver for non-system broadcasts must declare whether other apps may
        // send to it; here it is kept private to the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(packageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(packageReceiver, filter);
        }
        startLoad();
    }

    public void setAppListListener(AppListListener listener) {
        this.listener = listener;
    }

    public List<AppInfo> getApps() {
        return apps;
    }

    /** Stops the reloads; the apps loaded last stay. */
    public void close() {
        DockerApplication.getAppContext().unregisterReceiver(packageReceiver);
    }

    private void startLoad() {
        new Thread(this::load, "AppRepository").start();
    }

    private void load() {
        Context context = DockerApplication.getAppContext();
        PackageManager pm = context.getPackageManager();
        List<AppInfo> loaded = new ArrayList<>();
        Set<String> listed = new HashSet<>();
        // Seeding the set with this app's own package keeps it out of the launcher list.
        listed.add(context.getPackageName());
        for (PackageInfo packageInfo : LanroVex.pluginManager().getInstalledPackages(0, 0)) {
            listed.add(packageInfo.packageName);
            // The package name serves as the label when the plugin entry has no application info.
            loaded.add(app(packageInfo.packageName, packageInfo.applicationInfo == null ? packageInfo.packageName
                    : packageInfo.applicationInfo.loadLabel(pm).toString(), true));
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(launcher, 0)) {
            // add returns false for a package already listed, so plugin apps are not repeated as
            // not installed, and an app with several launcher activities appears only once.
            if (listed.add(resolveInfo.activityInfo.packageName)) {
                loaded.add(app(resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.applicationInfo.loadLabel(pm).toString(), false));
            }
        }
        // The swap and the callback run together on the main thread, so the listener always reads
        // the new list.
        MainThread.post(() -> {
            apps = loaded;
            if (listener != null) {
                listener.onAppsLoaded();
            }
        });
    }

    private static AppInfo app(String packageName, String name, boolean installed) {
        AppInfo app = new AppInfo();
        app.packageName = packageName;
        app.name = name;
        app.searchKey = name;
        app.installed = installed;
        return app;
    }
}
