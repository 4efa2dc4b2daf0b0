/*
 * Stand-in for the plugin engine's package manager client (the engine is outside code that no registry
 * serves). It keeps the installed plugin packages in this process: an install reads the APK with
 * PackageManager.getPackageArchiveInfo; a start intent is handed to the host; binders and per-package
 * states are kept in maps. It loads no APK code and runs no sandboxed process.
 */
package com.dralerio.droidplugin.pm;

import android.accounts.Account;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.dralerio.droidplugin.PluginApplication;
import com.dralerio.droidplugin.client.IActivityCallback;
import com.dralerio.droidplugin.client.d;
import com.dralerio.droidplugin.interfaces.INotificationInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class j {

    public static final String a_3 = "com.dralerio.droidplugin.PACKAGE_ADDED";
    public static final String b = "com.dralerio.droidplugin.PACKAGE_REMOVED";
    public static final String c_3 = "com.dralerio.droidplugin.PACKAGE_CHANGED";
    public static final String d_2 = "com.dralerio.droidplugin.PACKAGE_REPLACED";

    private static final int INSTALL_SUCCEEDED = 1;
    private static final int INSTALL_FAILED_INVALID_APK = -2;
    // Install types, as MSPluginManager.APP_FROM_* reads them.
    private static final int FROM_SYSTEM = 1;
    private static final int FROM_FILE = 2;

    private static final j instance = new j();

    // Keys are "userId/package".
    private final Map<String, PackageInfo> packages = new HashMap<String, PackageInfo>();
    private final Map<String, Integer> installTypes = new HashMap<String, Integer>();
    private final Map<String, String> launchers = new HashMap<String, String>();
    private final Map<String, Integer> interceptStates = new HashMap<String, Integer>();
    private final Set<String> killed = new HashSet<String>();
    private final Set<String> frozen = new HashSet<String>();
    // Keys are "className/package" for plugin binders, "className/package/userId" for main binders.
    private final Map<String, IBinder> binders = new HashMap<String, IBinder>();
    private final List<ServiceConnection> connections = new ArrayList<ServiceConnection>();
    private final List<INotificationInterface> notificationListeners = new ArrayList<INotificationInterface>();

    public static j c() {
        return instance;
    }

    private static Context context() {
        return PluginApplication.getAppContext();
    }

    private static String key(String pkg, int userId) {
        return userId + "/" + pkg;
    }

    public synchronized int a(String target, int userId, IPackageInstallCallback callback, int flags) {
        PackageInfo info = target == null ? null : context().getPackageManager().getPackageArchiveInfo(target, PackageManager.GET_ACTIVITIES);
        if (info == null) {
            return finish(callback, null, INSTALL_FAILED_INVALID_APK);
        }
        if (info.applicationInfo != null) {
            info.applicationInfo.sourceDir = target;
            info.applicationInfo.publicSourceDir = target;
        }
        String launcher = launcherActivity(new File(target));
        if (launcher != null) {
            launchers.put(key(info.packageName, userId), launcher);
        }
        return add(info, userId, FROM_FILE, callback);
    }

    public synchronized int a(PackageInfo packageInfo, IPackageInstallCallback callback, int userId) {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(packageInfo.packageName);
        if (launch != null && launch.getComponent() != null) {
            launchers.put(key(packageInfo.packageName, userId), launch.getComponent().getClassName());
        }
        return add(packageInfo, userId, FROM_SYSTEM, callback);
    }

    private int add(PackageInfo info, int userId, int type, IPackageInstallCallback callback) {
        packages.put(key(info.packageName, userId), info);
        installTypes.put(key(info.packageName, userId), type);
        context().sendBroadcast(new Intent(a_3).putExtra(Intent.EXTRA_PACKAGE_NAME, info.packageName));
        return finish(callback, info.packageName, INSTALL_SUCCEEDED);
    }

    private static int finish(IPackageInstallCallback callback, String pkg, int code) {
        if (callback != null) {
            callback.onFinished(pkg, code);
        }
        return code;
    }

    // The activity whose intent filter takes MAIN with LAUNCHER, read from the APK's manifest.
    private static String launcherActivity(File apk) {
        try {
            for (PackageParser.Activity activity : new PackageParser().parsePackage(apk, 0).activities) {
                for (PackageParser.ActivityIntentInfo filter : activity.intents) {
                    if (filter.hasAction(Intent.ACTION_MAIN) && filter.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                        return activity.className;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public synchronized void b(String packageName, int flags, IPackageInstallCallback callback, int userId) {
        String key = key(packageName, userId);
        boolean removed = packages.remove(key) != null;
        installTypes.remove(key);
        launchers.remove(key);
        interceptStates.remove(key);
        if (removed) {
            context().sendBroadcast(new Intent(b).putExtra(Intent.EXTRA_PACKAGE_NAME, packageName));
        }
        finish(callback, packageName, removed ? INSTALL_SUCCEEDED : PackageManager.DELETE_FAILED_INTERNAL_ERROR);
    }

    public synchronized List<PackageInfo> b(int flags, int userId) {
        List<PackageInfo> list = new ArrayList<PackageInfo>();
        for (Map.Entry<String, PackageInfo> entry : packages.entrySet()) {
            if (entry.getKey().startsWith(userId + "/")) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    public synchronized PackageInfo a(String pkg, int flags, int userId) {
        return packages.get(key(pkg, userId));
    }

    public ApplicationInfo e(String pkg, int flags, int userId) {
        PackageInfo info = a(pkg, flags, userId);
        return info == null ? null : info.applicationInfo;
    }

    public synchronized Intent l(String pkg, int userId) {
        String activity = launchers.get(key(pkg, userId));
        if (activity == null || !packages.containsKey(key(pkg, userId))) {
            return null;
        }
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(pkg, activity);
    }

    public synchronized int j(String pkg, int userId) {
        Integer type = installTypes.get(key(pkg, userId));
        return type == null ? 0 : type;
    }

    public boolean f(String pkg, int userId) {
        return a(pkg, 0, userId) != null;
    }

    public boolean g(String pkg, int userId) {
        return j(pkg, userId) == 3;
    }

    public String[] p(String pkg, int userId) {
        return f(pkg, userId) ? new String[]{pkg} : new String[0];
    }

    public boolean e(String pkg, int userId) {
        // Installs finish inside the call, so none is ever in progress.
        return false;
    }

    // Hands a plugin's start intent to the host; the engine would map it onto a stub activity.
    public int a(Intent intent, IBinder coreService, int userId, Bundle bundle, IActivityCallback callback, int flag) {
        return a(intent, coreService, userId, bundle, flag);
    }

    public int a(Intent intent, IBinder coreService, int userId, Bundle bundle, int flag) {
        if (intent == null) {
            return -1;
        }
        try {
            context().startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), bundle);
            if (intent.getComponent() != null) {
                d.a(intent.getComponent().getPackageName());
            }
            return 0;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public void a(String pkg, String className, Intent intent, int userId) {
        a(intent, null, userId, null, 0);
    }

    public ComponentName a(Intent serviceIntent, int userId) {
        try {
            return context().startService(serviceIntent);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public int a(int from, Intent intent, IBinder sender, String resolvedType, Bundle bundle, String[] permissions, int flag) {
        context().sendBroadcast(intent);
        return 0;
    }

    public List<IntentFilter> a(ActivityInfo receiver, int userId) {
        return new ArrayList<IntentFilter>();
    }

    public List<ResolveInfo> a(Intent intent, String resolvedType, int flags, int userId) {
        List<ResolveInfo> list = new ArrayList<ResolveInfo>();
        ComponentName component = intent.getComponent();
        PackageInfo info = component == null ? null : a(component.getPackageName(), 0, userId);
        if (info != null && info.activities != null) {
            for (ActivityInfo activity : info.activities) {
                if (activity.name.equals(component.getClassName())) {
                    ResolveInfo resolve = new ResolveInfo();
                    resolve.activityInfo = activity;
                    list.add(resolve);
                }
            }
        }
        return list;
    }

    // Binders
    public synchronized IBinder a(String pkg, String className, String key, int userId) {
        return binders.get(className + "/" + pkg);
    }

    public synchronized void a(String className, String pkg, IBinder binder) {
        binders.put(className + "/" + pkg, binder);
    }

    public synchronized void a(String className, String pkg) {
        binders.remove(className + "/" + pkg);
    }

    public void a(String pkg, IBinder binder, int userId) {
        a(null, binder, pkg, userId);
    }

    public synchronized void a(String className, IBinder binder, String pkg, int userId) {
        binders.put(className + "/" + pkg + "/" + userId, binder);
    }

    public void h(String pkg, int userId) {
        a((String) null, pkg, userId);
    }

    public synchronized void a(String className, String pkg, int userId) {
        binders.remove(className + "/" + pkg + "/" + userId);
    }

    public boolean b() {
        // The stand-in runs in this process, so its service is always there.
        return true;
    }

    public synchronized void a(ServiceConnection connection) {
        connections.add(connection);
    }

    public synchronized void b(ServiceConnection connection) {
        connections.remove(connection);
    }

    // Per-package states
    public synchronized int k(String pkg, int userId) {
        if (!f(pkg, userId)) {
            return 0;
        }
        killed.add(key(pkg, userId));
        return 1;
    }

    public synchronized void a(String pkg, boolean isPkgNeedSave, boolean isCurUserSetting, int userId) {
        k(pkg, userId);
    }

    public synchronized boolean t(String pkg, int userId) {
        return killed.contains(key(pkg, userId));
    }

    public synchronized void u(String pkg, int userId) {
        frozen.add(key(pkg, userId));
    }

    public synchronized boolean v(String pkg, int userId) {
        return frozen.contains(key(pkg, userId));
    }

    public synchronized void g(String pkg, int userId, int status) {
        interceptStates.put(key(pkg, userId), status);
    }

    public synchronized int r(String pkg, int userId) {
        Integer state = interceptStates.get(key(pkg, userId));
        return state == null ? 0 : state;
    }

    public synchronized List<String> e(int userId) {
        List<String> list = new ArrayList<String>();
        for (Map.Entry<String, Integer> entry : interceptStates.entrySet()) {
            if (entry.getValue() == 1 && entry.getKey().startsWith(userId + "/")) {
                list.add(entry.getKey().substring(entry.getKey().indexOf('/') + 1));
            }
        }
        return list;
    }

    public synchronized void a(INotificationInterface listener, int userId) {
        notificationListeners.add(listener);
    }

    public boolean a(String pkg, int userId) {
        return f(pkg, userId);
    }

    // Whether the engine keeps a plugin's notification to itself; the stand-in hands each one on.
    public boolean a(String pkg, int id, String tag, Notification notification, int userId) {
        return false;
    }

    // The engine's service cancels what a plugin posted; the stand-in posts through the host and keeps none.
    public void a(String pkg) {
    }

    public int o(String pkg, int userId) {
        return 0;
    }

    public List<ActivityManager.RunningAppProcessInfo> i(String pkg, int userId) {
        return new ArrayList<ActivityManager.RunningAppProcessInfo>();
    }

    public Bundle c(int userId) {
        return new Bundle();
    }

    public Bundle d(int userId) {
        return new Bundle();
    }

    public List<Account> f(int userId) {
        return new ArrayList<Account>();
    }

    public boolean a(Intent intent) {
        return false;
    }

    // No Google framework and no installer service run in the stand-in.
    public int e() {
        return 0;
    }

    public void a(boolean clearData) {
    }

    public void f() {
    }

    public boolean g() {
        return false;
    }

    public void b(String data) {
    }

    public void b(ComponentName componentName) {
    }

    public void c(ComponentName componentName) {
    }
}
