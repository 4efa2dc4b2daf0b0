/*
 * Implements the plugin manager interface as a thin facade with no instance fields. Almost every
 * method forwards its arguments to the object returned by j.c() and returns that result unchanged.
 * V5 path handling goes to V5PluginManager, dex injection and registration go to PluginInjector,
 * and storage queries go to DockerStorageHelper. The two callback registrations go to static
 * methods on a and d instead of j.c(). One lazily built instance is handed out through
 * LanroVex.pluginManager(), and no call order is enforced here.
 */
package com.qihoo.lanrovex;

import android.accounts.Account;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.dralerio.droidplugin.client.IActivityCallback;
import com.dralerio.droidplugin.client.d;
import com.dralerio.droidplugin.core.a;
import com.dralerio.droidplugin.interfaces.INotificationInterface;
import com.dralerio.droidplugin.pm.IPackageInstallCallback;
import com.dralerio.droidplugin.pm.j;
import com.qihoo.plugin.V5PluginManager;

import java.util.List;

import lanrovex.DockerStorageHelper;
import lanrovex.PluginInjector;

/**
 * 插件管理类
 * 封装了很多常用的方法
 */
final class MSPluginManagerImpl implements MSPluginManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile MSPluginManagerImpl instance = null;

    /**
     * Declared to return the interface type. The first caller creates the instance under the class
     * lock, and later callers get it back without locking.
     */
    public static MSPluginManager getInstance() {
        if (instance == null) {
            synchronized (MSPluginManagerImpl.class) {
                if (instance == null) {
                    instance = new MSPluginManagerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private MSPluginManagerImpl() {
    }


    /**
     * 通过插件包名，返回插件的binder
     *
     * @param pkg    pkg名
     * @param userId userId
     */
    @Override
    public IBinder getBinderFromPlugin(String pkg, String className, int userId) {
        // Makes the same call as the four-argument overload with key set to null, so the two
        // overloads differ only in the key passed on.
        return j.c().a(pkg, className, (String) null, userId);
    }

    /**
     * 根据插件包名，key , userId 拿到相应的binder
     *
     * @param pkg    pkg名
     * @param key    插件key
     * @param userId userId
     */
    @Override
    public IBinder getBinderFromPlugin(String pkg, String className, String key, int userId) {
        return j.c().a(pkg, className, key, userId);
    }


    /**
     * 启动插件Activity
     *
     * @param pkg    pkg
     * @param intent 启动插件Intent
     * @param userId userId
     */
    @Override
    public void startPluginActivity(String pkg, String className, Intent intent, int userId) {
        j.c().a(pkg, className, intent, userId);
    }

    /**
     * 判断插件路径是否已V5方式安装过
     */
    @Override
    public boolean isV5PluginPath(String path, int userId) {
        // userId is not passed on, so the answer depends on the path alone and is the same for
        // every user.
        return V5PluginManager.isV5PluginPath(path);
    }

    /**
     * 处理V5安装流程
     */
    @Override
    public void newV5Plugin(String path, int userId) {
        // As in isV5PluginPath, userId is ignored and only the path reaches V5PluginManager.
        V5PluginManager.getInstance().newV5Plugin(path);
    }

    /**
     * 向主进程发送Binder信息
     *
     * @param pkg        插件包名
     * @param mainBinder 主进程Binder
     * @param userId     userId
     */
    @Override
    public void addMainBinder(String pkg, IBinder mainBinder, int userId) {
        j.c().a(pkg, mainBinder, userId);
    }

    /**
     * 向主进程发送Binder信息
     *
     * @param className  插件的className
     * @param pkg        插件包名
     * @param mainBinder 主进程Binder
     * @param userId     userId
     */
    @Override
    public void addMainBinder(String className, IBinder mainBinder, String pkg, int userId) {
        j.c().a(className, mainBinder, pkg, userId);
    }

    /**
     * 删除主进程中保存的binder
     *
     * @param pkg    pkg
     * @param userId userId
     */
    @Override
    public void removeMainBinder(String pkg, int userId) {
        j.c().h(pkg, userId);
    }

    /**
     * 删除主进程中保存的binder
     *
     * @param className 插件的className
     * @param pkg       pkg
     * @param userId    userId
     */
    @Override
    public void removeMainBinder(String className, String pkg, int userId) {
        j.c().a(className, pkg, userId);
    }

    /**
     * 设置需要注入DEX的apk路径
     *
     * @param useOldClassLoader true为 使用老插件注入流程(将插件Dex和资源文件生成一个classloader)
     *                          false为使用新插件流程(只将插件资源文件生成plugin-classloader)
     * @return 注入的错误码
     */
    @Override
    public int injectPluginDexIfNeeded(String pluginPkg, int userId, boolean useOldClassLoader) {
        // userId is not forwarded; PluginInjector receives only the package and the class-loader
        // choice. Its result is returned as is, and the LanroVex INJECT_* constants name the
        // injection results.
        return PluginInjector.getInstance().injectPluginDexIfNeeded(pluginPkg, useOldClassLoader);
    }

    /**
     * 插件注册接口用于主工程中不同类型插件向主进程发送注册信息
     *
     * @param className 需要主工程插件自己保存的类名或者关键字，用于映射关系
     * @param pkg       对应的插件包名
     * @param userId    对应的userId
     * @param path      对应的插件apk路径
     * @param flag      扩展接口，保留
     */
    @Override
    public void registerInjectPlugin(String className, String pkg, int userId, String path, int flag) {
        // flag is dropped.
        PluginInjector.getInstance().registerInjectPlugin(className, pkg, userId, path);
    }

    @Override
    public boolean isPluginApp(String pkg, int userId) {
        // For example, an install type of 2 (APP_FROM_DOWNLOAD) or 0 (APP_FROM_UNKNOWN) gives
        // false, and only 3 gives true.
        return j.c().j(pkg, userId) == APP_FROM_PLUGIN;
    }

    @Override
    public boolean checkPluginExistsByPluginName(String pkg, int userId) {
        return j.c().f(pkg, userId);
    }

    @Override
    public boolean checkPluginExistsByPluginPackage(String pkg, int userId) {
        return j.c().g(pkg, userId);
    }

    @Override
    public String[] getRelevantPackages(String pkg, int userId) {
        return j.c().p(pkg, userId);
    }

    @Override
    public ComponentName startServiceByService(Intent serviceIntent, int userId) {

        return j.c().a(serviceIntent, userId);
    }

    @Override
    public int startMainActivityByService(Intent intent, IBinder coreService, int userId, Bundle bundle, IActivityCallback callback, int flag) {
        // Forwards all six arguments unchanged, including the reserved flag and the callback.
        // startActivityByService below makes the same kind of call without a callback.
        return j.c().a(intent, coreService, userId, bundle, callback, flag);
    }

    @Override
    public int startActivityByService(Intent intent, IBinder coreService, int userId, Bundle bundle, int flag) {
        return j.c().a(intent, coreService, userId, bundle, flag);
    }


    @Nullable
    @Override
    public Intent getLaunchIntentForPackage(String pkg, int userId) {

        return j.c().l(pkg, userId);
    }

    @Override
    public int forceKillApps(String pkg, int userId) {
        return j.c().k(pkg, userId);
    }

    @Override
    public boolean isPackageInstalling(String targetPkg, int userId) {
        return j.c().e(targetPkg, userId);
    }

    @Override
    public int installPackage(String target, int userId, IPackageInstallCallback callback, int flags) {
        return j.c().a(target, userId, callback, flags);
    }

    @Override
    public int installPackageFromSys(PackageInfo packageInfo, int userId, IPackageInstallCallback callback) {
        // The forwarded call puts the callback before userId, although installPackage above passes
        // userId before its callback.
        return j.c().a(packageInfo, callback, userId);
    }

    @Override
    public boolean isConnected() {
        return j.c().b();
    }

    @Override
    public void addServiceConnection(ServiceConnection connection) {
        j.c().a(connection);
    }

    @Override
    public void removeServiceConnection(ServiceConnection connection) {
        j.c().b(connection);
    }

    @Override
    public int broadcastIntent(int from, Intent intent, String type, Bundle bundle, String[] permit, int flag) {
        // Passes null in the sender position. This makes it the seven-argument broadcastIntent
        // with no sender binder, and type fills the resolved-type slot.
        return j.c().a(from, intent, null, type, bundle, permit, flag);
    }

    @Override
    public List<PackageInfo> getInstalledPackages(int flags, int userId) {

        return j.c().b(flags, userId);
    }

    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) {
        return j.c().e(packageName, flags, userId);
    }

    @Override
    public PackageInfo getPackageInfo(String pkg, int flags, int userId) {
        return j.c().a(pkg, flags, userId);
    }

    @Override
    public void deletePackage(String packageName, int flags, IPackageInstallCallback callback, int userId) {

        j.c().b(packageName, flags, callback, userId);
    }


    @Override
    public List<IntentFilter> getReceiverIntentFilter(ActivityInfo receiver, int userId) {

        return j.c().a(receiver, userId);
    }

    @Override
    public int getInstallType(String pkg, int userId) {
        // This is the same value isPluginApp compares against APP_FROM_PLUGIN.
        return j.c().j(pkg, userId);
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags, int userId) {
        return j.c().a(intent, resolvedType, flags, userId);
    }

    @Override
    public void registerNotificationEvent(INotificationInterface listener, int userId) {
        j.c().a(listener, userId);
    }

    @Override
    public void handleForceKill(String pkg, boolean isPkgNeedSave, boolean isCurUserSetting, int userId) {
        j.c().a(pkg, isPkgNeedSave, isCurUserSetting, userId);
    }

    @Override
    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(String pkg, int userId) {

        return j.c().i(pkg, userId);
    }

    @Override
    public boolean handle360OSEvent(Intent intent) {

        return j.c().a(intent);
    }

    @Override
    public int broadcastIntent(int from, Intent intent, IBinder sender, String resolvedType, Bundle bundle, String[] requiredPermissions, int flag) {
        return j.c().a(from, intent, sender, resolvedType, bundle, requiredPermissions, flag);
    }

    @Override
    public Bundle getAllAppProcessInfo(int userId) {
        return j.c().c(userId);
    }

    @Override
    public int notificationSumForPackageName(String pkg, int userId) {
        return j.c().o(pkg, userId);
    }

    @Override
    public long getDockerDataSize(int userId) {
        // getDockerDataSize and getAllAppStorageInfo pass no userId on, so they return the same
        // figures for every user. The per-package storage and clear methods below do forward
        // userId.
        return DockerStorageHelper.getDockerDataSize();
    }

    @Override
    public Bundle getAllAppStorageInfo(int userId) {
        return DockerStorageHelper.getAllAppStorageInfo();
    }

    @Override
    public Bundle getAppStorageInfo(String pkg, int userId) {
        return DockerStorageHelper.getAppStorageInfo(pkg, userId);
    }

    @Override
    public boolean clearDataStorage(String pkg, int userId) {
        return DockerStorageHelper.clearDataStorage(pkg, userId);
    }

    @Override
    public boolean clearCacheStorage(String pkg, int userId) {
        return DockerStorageHelper.clearCacheStorage(pkg, userId);
    }

    @Override
    public void setNotificationInterceptState(String pkg, int userId, int status) {
        j.c().g(pkg, userId, status);
    }

    @Override
    public int getNotificationInterceptState(String pkg, int userId) {
        return j.c().r(pkg, userId);
    }

    @Override
    public List<String> getAllNotificationInterceptApp(int userId) {
        return j.c().e(userId);
    }

    @Override
    public int getCurrentGoogleFrameworkState() {
        // The Google framework state, uninstall and manual-install calls take and forward no
        // userId, unlike most methods in this class.
        return j.c().e();
    }

    @Override
    public void unInstallGoogleFramework(boolean clearData) {
        j.c().a(clearData);
    }

    @Override
    public void manualInstallGoogleFramework() {
        j.c().f();
    }

    @Override
    public boolean isInstallerWorking() {
        // Takes no package or user, unlike isPackageInstalling, which forwards a target package
        // and userId.
        return j.c().g();
    }

    @Override
    public boolean isForceKillApp(String topPkg, int userId) {
        return j.c().t(topPkg, userId);
    }

    @Override
    public void doFreezeApp(String pkg, int userId) {
        j.c().u(pkg, userId);
    }

    @Override
    public boolean isFreezeApp(String pkg, int userId) {
        return j.c().v(pkg, userId);
    }

    @Override
    public void addPluginBinder(String className, String pkg, IBinder binder) {
        // Plugin binders carry no userId, unlike addMainBinder and removeMainBinder. Removal
        // passes only className and pkg to the two-argument a.
        j.c().a(className, pkg, binder);
    }

    @Override
    public void removePluginBinder(String className, String pkg) {
        j.c().a(className, pkg);
    }

    @Override
    public void setPluginUpgradeControlConfigData(String data) {
        j.c().b(data);
    }

    @Override
    public List<Account> getAccountInfo(int userId) {
        return j.c().f(userId);
    }

    @Override
    public Bundle getRunningProcessPkgForUser(int userId) {
        return j.c().d(userId);
    }

    @Override
    public void reportActivityCreate(ComponentName componentName) {
        // These two methods match the UICallback signatures, and each forwards the component name
        // to a different j.c() method: b for create, c for resume.
        j.c().b(componentName);
    }

    @Override
    public void reportActivityResume(ComponentName componentName) {
        j.c().c(componentName);
    }

    @Override
    public void registerActivityExitCallback(IActivityExitCallback callback,
                                             List<ComponentName> includeList) {
        // Registered through the static a.a instead of j.c(), with includeList forwarded unchanged
        // alongside the callback.
        a.a(callback, includeList);
    }

    @Override
    public void registerPluginStateCallback(IPluginStateCallback callback) {
        // Like registerActivityExitCallback, this call skips j.c() and hands the callback to the
        // static d.a.
        d.a(callback);
    }
}
