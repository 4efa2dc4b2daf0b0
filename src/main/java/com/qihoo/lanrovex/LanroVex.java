/*
 * Static entry point for the host app. Public volatile fields act as settable feature switches,
 * and two accessors hand out the lazily created plugin manager and badge manager singletons. The
 * remaining constants are shared result codes, extra keys and action strings, and none of them is
 * read inside this class.
 */
package com.qihoo.lanrovex;

/**
 * 所有开关，调用入口都放在这里
 */
public class LanroVex {

    /*
     * 主流程相关的开关放这里
     */

    /**
     * 底层分享功能
     */
    public static volatile boolean isShareEnabled = false;

    /**
     * 底层预加载能力在广播发送时触发
     */
    public static volatile boolean isPreloadWhenBroadcastEnabled = false;

    /**
     * 底层多手机模拟功能
     */
    public static volatile boolean isMultipleDeviceEnabled = false;

    /**
     * 底层XInlineHook相关功能
     */
    public static volatile boolean useXInlineHook;

    /**
     * Volatile like the switches, so a value assigned on one thread is seen by readers on other
     * threads without extra locking. It holds "1.0.0" until something assigns a new value.
     */
    public static volatile String appVersionName = "1.0.0";

    /**
     * 接入docker的多开管理能力
     *
     * @return {@link MSPluginManager}
     */
    public static MSPluginManager pluginManager() {

        // Returns the interface type, so callers never depend on the package-private
        // implementation. Repeated calls yield the same instance.
        return MSPluginManagerImpl.getInstance();
    }

    /**
     * 角标管理相关的入口
     * @return {@link MSBadgeManager}
     */
    public static MSBadgeManager badgeManager() {
        return MSBadgeManager.getInstance();
    }

    /*
     * 注入相关的常量
     */
    public static final int INJECT_SUCCESS = 0;
    /**
     * The error codes follow INJECT_SUCCESS (0) in order, from 1 up to INJECT_ERR_VERIFY at 11.
     */
    public static final int INJECT_ERR_PARAM = 1;
    public static final int INJECT_ERR_NOT_REGISTERED = 2;
    public static final int INJECT_ERR_FILE_NOT_EXISTS = 3;
    public static final int INJECT_ERR_ADD_ASSETS1 = 4;
    public static final int INJECT_ERR_ADD_ASSETS2 = 5;
    public static final int INJECT_ERR_ADD_DEX = 6;
    public static final int INJECT_ERR_ADD_SET = 7;
    public static final int INJECT_ERR_OUTREF = 8;
    public static final int INJECT_ERR_VERSION = 9;
    public static final int INJECT_ERR_CLZ = 10;
    public static final int INJECT_ERR_VERIFY = 11;

    //其他user
    public static final int EXTERN_USER_HANDLE_OTHER = -1;

    //用于传递广播的参数
    public static final String EXTERN_EXTRA_BROADCAST_PARAM = "com.dralerio.droidplugin.broadcast.param";

    //360os ACTION
    public static final String ACTION_360_OS_ONE_KEY_CLEAN = "com.qihoo.magic.onekeyclean";
    public static final String EXTRA_360OS_KILL_TYPE = "type";

    public static final String EXTRA_INITIATIVE_START = "initiative_start";
    public static final String EXTRA_APP_CLICK_START = "app_start";

    public static final String MMBAKCHAT_START = "MMBakchatServiceStart";
    public static final String MMBAKCHAT_STOP = "MMBakchatServiceStop";
}
