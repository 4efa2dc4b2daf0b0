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
import com.dralerio.droidplugin.interfaces.INotificationInterface;
import com.dralerio.droidplugin.pm.IPackageInstallCallback;
import com.dralerio.droidplugin.pm.j;

import java.util.List;

/**
 * 主进程的所有插件管理相关的操作。
 */
public interface MSPluginManager {

    /**
     * These alias fields of j, so their values are fixed there and always match what j uses.
     */
    String ACTION_PACKAGE_ADDED = j.a_3;
    String ACTION_PACKAGE_CHANGED = j.c_3;
    String ACTION_PACKAGE_REMOVED = j.b;
    String ACTION_PACKAGE_REPLACED = j.d_2;

    //APP 类型
    int APP_FROM_UNKNOWN = 0;
    /**
     * These are the values returned by getInstallType. isPluginApp is true only when that value
     * equals APP_FROM_PLUGIN.
     */
    int APP_FROM_INSTALLED = 1;
    int APP_FROM_DOWNLOAD = 2;
    int APP_FROM_PLUGIN = 3;

    //启动返回值
    int LAUNCH_ACTIVITY_FAIL = -1;
    /**
     * 0 is success. Positive values mean the package is mid-upgrade or mid-install, and negative
     * values are failures.
     */
    int LAUNCH_ACTIVITY_SUCCESS = 0;
    int LAUNCH_ACTIVITY_PACKAGE_UPGRADING = 1;
    int LAUNCH_ACTIVITY_PACKAGE_INSTALLING = 2;
    /**
     * UNKNOWN and NOT_FOUND continue the negative range after FAIL, so test for failure with a
     * value below 0 rather than against -1 alone.
     */
    int LAUNCH_ACTIVITY_UNKNOWN = -2;
    int LAUNCH_ACTIVITY_PACKAGE_NOT_FOUND = -3;


    /**
     * 通过插件包名，返回插件的binder
     *
     * @param pkg    pkg名
     * @param userId userId
     */
    IBinder getBinderFromPlugin(String pkg, String className, int userId);

    /**
     * 根据插件包名，key , userId 拿到相应的binder
     *
     * @param pkg    pkg名
     * @param key    插件key
     * @param userId userId
     */
    IBinder getBinderFromPlugin(String pkg, String className, String key, int userId);


    /**
     * 启动插件Activity
     *
     * @param pkg    pkg
     * @param intent 启动插件Intent
     * @param userId userId
     */
    void startPluginActivity(String pkg, String className, Intent intent, int userId);

    /**
     * 判断插件路径是否已V5方式安装过
     */
    boolean isV5PluginPath(String path, int userId);

    /**
     * 处理V5安装流程
     */
    void newV5Plugin(String path, int userId);

    /**
     * 向主进程发送Binder信息
     *
     * @param pkg        插件包名
     * @param mainBinder 主进程Binder
     * @param userId     userId
     */
    void addMainBinder(String pkg, IBinder mainBinder, int userId);

    /**
     * 向主进程发送Binder信息
     *
     * @param pkg        插件包名
     * @param mainBinder 主进程Binder
     * @param key        插件key
     * @param userId     userId
     */
    void addMainBinder(String pkg, IBinder mainBinder, String key, int userId);

    /**
     * 删除主进程中保存的binder
     *
     * @param pkg    pkg
     * @param userId userId
     */
    void removeMainBinder(String pkg, int userId);

    /**
     * 删除主进程中保存的binder
     *
     * @param pkg    pkg
     * @param key    插件key
     * @param userId userId
     */
    void removeMainBinder(String pkg, String key, int userId);

    /**
     * 设置需要注入DEX的apk路径
     *
     * @param useOldClassLoader true为 使用老插件注入流程(将插件Dex和资源文件生成一个classloader)
     *                          false为使用新插件流程(只将插件资源文件生成plugin-classloader)
     * @return 注入的错误码
     */
    int injectPluginDexIfNeeded(String pluginPkg, int userId, boolean useOldClassLoader);

    /**
     * 插件注册接口用于主工程中不同类型插件向主进程发送注册信息
     *
     * @param className 需要主工程插件自己保存的类名或者关键字，用于映射关系
     * @param pkg       对应的插件包名
     * @param userId    对应的userId
     * @param apkPath   对应的插件apk路径
     * @param flag      扩展接口，保留
     */
    void registerInjectPlugin(String className, String pkg, int userId, String apkPath, int flag);


    /**
     * 当前应用是否为大插件
     */
    boolean isPluginApp(String pkg, int userId);

    /**
     * 检测当前插件是否存在
     */
    boolean checkPluginExistsByPluginName(String pkg, int userId);

    /**
     * 检测是否存在对应的大插件
     */
    boolean checkPluginExistsByPluginPackage(String pkg, int userId);

    /**
     * 获取与该插件相关的所有pkgname
     *
     * @return 所有相关的
     */
    String[] getRelevantPackages(String pkg, int userId);

    /**
     * 大插件启动服务时，通过该接口代理启动
     */
    ComponentName startServiceByService(Intent serviceIntent, int userId);

    /**
     * 大插件启动activity时，通过该代理接口启动
     *
     * @param flag        扩展接口，保留
     * @return 启动结果
     */
    int startMainActivityByService(Intent intent, IBinder coreService,
                                   int userId, Bundle bundle, IActivityCallback callback, int flag);

    /**
     * 大插件专用启动接口
     */
    int startActivityByService(Intent intent, IBinder coreService,
                               int userId, Bundle bundle, int flag);

    /**
     * 获取某插件应用的launcher Intent
     *
     * @param pkg    插件应用包名
     * @param userId userid
     * @return launcher Intent
     */
    @Nullable
    Intent getLaunchIntentForPackage(String pkg, int userId);


    /**
     * The same ServiceConnection object must later be given to removeServiceConnection to undo
     * this.
     */
    void addServiceConnection(ServiceConnection connection);

    /**
     * 移除coreservice连接
     */
    void removeServiceConnection(ServiceConnection connection);

    /**
     * 强行结束应用进程
     *
     * @param pkg    插件包名
     * @param userId userId
     */
    int forceKillApps(String pkg, int userId);

    /**
     * 是否正在安装
     *
     * @param targetPkg 安装包名
     * @param userId    userId
     * @return 安装true，其他false
     */
    boolean isPackageInstalling(String targetPkg, int userId);

    /**
     * 安装插件
     *
     * @param target   目标安装包路径
     * @param userId   userId
     * @param callback 安装回调
     * @param flags    flags
     * @return 状态码
     */
    int installPackage(String target, int userId, IPackageInstallCallback callback, int flags);

    /**
     * 从系统安装插件
     *
     * @param packageInfo 系统插件packageinfo
     * @param callback    安装回调
     * @param userId      userId
     */
    int installPackageFromSys(PackageInfo packageInfo, int userId, IPackageInstallCallback callback);

    /**
     * 插件服务是否连接
     *
     * @return 已经连接，true, 其他false
     */
    boolean isConnected();

    /**
     * 广播
     *
     * @param intent  要广播的intent
     * @param type    intent类型
     * @param permit  权限
     * @param flag    标志
     */
    int broadcastIntent(int from, Intent intent, String type, Bundle bundle, String[] permit, int flag);

    /**
     * The shorter overload reaches the same target with a null sender, and its type argument lands
     * in resolvedType.
     */
    int broadcastIntent(int from, Intent intent, IBinder sender, String resolvedType, Bundle bundle, String[] requiredPermissions, int flag);

    /**
     * 获取已安装插件列表
     *
     * @param flags  flags
     * @param userId userId
     * @return 列表
     */
    List<PackageInfo> getInstalledPackages(int flags, int userId);

    /**
     * 获取插件ApplicationInfo
     */
    ApplicationInfo getApplicationInfo(String packageName, int flags, int userId);

    /**
     * 根据包名获取对应的packageinfo
     *
     * @param pkg    包名
     * @param flags  标志
     * @param userId 用户id
     * @return 对应的应用信息
     */
    PackageInfo getPackageInfo(String pkg, int flags, int userId);

    /**
     * 删除插件
     *
     * @param packageName 删除包名
     * @param flags       flags
     * @param callback    回调
     * @param userId      用户id
     */
    void deletePackage(String packageName, int flags, IPackageInstallCallback callback, int userId);

    /**
     * 获取对应的注册广播信息
     */
    List<IntentFilter> getReceiverIntentFilter(ActivityInfo info, int userId);

    /**
     * 获取插件的安装类型
     *
     * @param pkg    插件的包名
     * @param userId 用户id
     * @return 安装类型，参考 APP_FROM_*
     */
    int getInstallType(String pkg, int userId);

    /**
     * The arguments reach the delegate unchanged and in the same order, with userId last.
     */
    List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags, int userId);

    /**
     * 通知监听
     */
    void registerNotificationEvent(INotificationInterface listener, int userId);

    /**
     * isPkgNeedSave and isCurUserSetting are passed through untouched. This layer gives them no
     * meaning of its own.
     */
    void handleForceKill(String pkg, boolean isPkgNeedSave, boolean isCurUserSetting, int userId);

    /**
     * 获取插件所有运行进程信息
     *
     * @param processName 进程名字
     * @return 运行进程列表
     */
    List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(String processName, int userId);

    /**
     * 处理360事件
     */
    boolean handle360OSEvent(Intent intent);

    /**
     * 获取所有应用正在运行的进程
     */
    Bundle getAllAppProcessInfo(int userId);

    /**
     * The result is an int for one package under one userId.
     */
    int notificationSumForPackageName(String pkg, int userId);

    /**
     * Docker内部存储数据大小
     */
    long getDockerDataSize(int userId);

    /**
     * 用户所有插件各个存储数据分布情况
     */
    Bundle getAllAppStorageInfo(int userId);

    /**
     * 某个插件各个存储数据分布情况
     */
    Bundle getAppStorageInfo(String pkg, int userId);

    /**
     * 清除[data]数据
     */
    boolean clearDataStorage(String pkg, int userId);

    /**
     * 清除[cache]数据
     */
    boolean clearCacheStorage(String pkg, int userId);

    /**
     * 设置插件免打扰模式
     */
    void setNotificationInterceptState(String pkg, int userId, int status);

    /**
     * 获得插件免打扰模式
     */
    int getNotificationInterceptState(String pkg, int userId);

    /**
     * 获取所有免打扰的插件
     */
    List<String> getAllNotificationInterceptApp(int userId);

    /**
     * 获取当前google服务框架安装状态
     */
    int getCurrentGoogleFrameworkState();

    /**
     * 卸载Google服务框架
     */
    void unInstallGoogleFramework(boolean clearData);


    /**
     * 手动安装google服务框架
     */
    void manualInstallGoogleFramework();


    /**
     * 是否正在安装
     */
    boolean isInstallerWorking();

    /**
     * topPkg is checked only for the given userId.
     */
    boolean isForceKillApp(String topPkg, int userId);

    /**
     * auto freeze: extend the app's life
     *
     * @param pkg a pkg that will be freeze in PSP
     */
    void doFreezeApp(String pkg, int userId);

    /**
     * judge whether the app has freezed
     */
    boolean isFreezeApp(String pkg, int userId);

    /**
     * 主工程插件向主进程注册binder消息接口
     *
     * @param className 需要主工程插件自己保存的类名或者关键字，用于映射关系
     * @param pkg       对应的插件包名
     * @param binder    对应的插件binder
     */
    void addPluginBinder(String className, String pkg, IBinder binder);

    /**
     * 删除插件绑定的binder信息
     */
    void removePluginBinder(String className, String pkg);

    /**
     * Set the plugin upgrade control config data.
     */
    void setPluginUpgradeControlConfigData(String data);

    List<Account> getAccountInfo(int userId);

    Bundle getRunningProcessPkgForUser(int userId);

    /**
     * 系统回调
     */
    public interface UICallback {
        /**
         * These have the same signatures as reportActivityCreate and reportActivityResume on this
         * interface.
         */
        void reportActivityCreate(ComponentName componentName);

        void reportActivityResume(ComponentName componentName);
    }

    /**
     * coreservice挂掉的时的死亡监听
     */
    public interface CoreServiceDeathListener {
        /**
         * 当coreservice挂掉的时回调
         */
        void onDeath();
    }

    /**
     * The implementation forwards these straight on. Nothing in it invokes a UICallback.
     */
    void reportActivityCreate(ComponentName componentName);

    void reportActivityResume(ComponentName componentName);

    /**
     * Implementations receive only a package name, not the exiting component.
     */
    public interface IActivityExitCallback {
        void onActivityExit(String pkg);
    }

    /**
     * The callback and includeList are handed on together in one registration call.
     */
    void registerActivityExitCallback(IActivityExitCallback callback,
                                      List<ComponentName> includeList);

    /**
     * minor is passed along as given, next to the package name.
     */
    public interface IPluginStateCallback {
        public void onPluginInitSuccess(String packageName, String minor);
    }

    /**
     * This registration goes through a different path from registerActivityExitCallback.
     */
    void registerPluginStateCallback(IPluginStateCallback callback);
}
