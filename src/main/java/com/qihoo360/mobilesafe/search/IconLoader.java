package com.qihoo360.mobilesafe.search;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import com.qihoo.lanrovex.LanroVex;
import com.qihoo.magic.DockerApplication;

import java.util.HashMap;
import java.util.Map;

import magic.MainThread;

/**
 * Icons of the plugin manager's apps, kept once loaded. A miss is loaded on a worker thread and handed to the
 * callback on the main thread.
 */
public class IconLoader {

    public interface IconCallback {
        void onIconLoaded(String pkgName, Drawable icon);

        void onIconLoadFailed(String pkgName);
    }

    private static final IconLoader INSTANCE = new IconLoader();

    /** Read and written on the main thread only. */
    private final Map<String, Drawable> icons = new HashMap<>();

    public static IconLoader getInstance() {
        return INSTANCE;
    }

    /**
     * @return the kept icon, or null when it is being loaded for the callback
     */
    public Drawable loadIcon(String pkgName, IconCallback callback) {
        Drawable icon = icons.get(pkgName);
        if (icon != null) {
            return icon;
        }
        new Thread(() -> {
            ApplicationInfo info = LanroVex.pluginManager().getApplicationInfo(pkgName, 0, 0);
            Drawable loaded = info == null ? null : info.loadIcon(DockerApplication.getAppContext().getPackageManager());
            MainThread.post(() -> {
                if (loaded != null) {
                    icons.put(pkgName, loaded);
                    callback.onIconLoaded(pkgName, loaded);
                } else {
                    callback.onIconLoadFailed(pkgName);
                }
            });
        }, "IconLoader").start();
        return null;
    }
}
