package com.qihoo360.mobilesafe.search;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qihoo.lanrovex.LanroVex;
import com.qihoo.magic.DockerApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import magic.MainThread;

/**
 * The apps that the plugin manager holds. Loads them on a worker thread as soon as it is created; getApps is
 * empty until the listener has been told, on the main thread.
 */
public class AppRepository {

    public interface AppListListener {
        void onAppsLoaded();
    }

    private volatile List<AppInfo> apps = Collections.emptyList();
    private AppListListener listener;

    public AppRepository() {
        new Thread(this::load, "AppRepository").start();
    }

    public void setAppListListener(AppListListener listener) {
        this.listener = listener;
    }

    public List<AppInfo> getApps() {
        return apps;
    }

    private void load() {
        PackageManager pm = DockerApplication.getAppContext().getPackageManager();
        List<AppInfo> loaded = new ArrayList<>();
        for (PackageInfo packageInfo : LanroVex.pluginManager().getInstalledPackages(0, 0)) {
            AppInfo app = new AppInfo();
            app.packageName = packageInfo.packageName;
            app.name = packageInfo.applicationInfo == null ? packageInfo.packageName
                    : packageInfo.applicationInfo.loadLabel(pm).toString();
            app.searchKey = app.name;
            app.installed = true;
            loaded.add(app);
        }
        MainThread.post(() -> {
            apps = loaded;
            if (listener != null) {
                listener.onAppsLoaded();
            }
        });
    }
}
