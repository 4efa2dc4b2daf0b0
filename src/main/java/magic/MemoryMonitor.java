/*
 * Listens for a custom memory-change broadcast, registered through ReflectBroadcastHelper. It
 * keeps the latest value in one static MemoryData and passes changes on to MemoryListenerManager.
 * Broadcasts without a "mem" extra, or with an unchanged value, are ignored. New listeners get the
 * current value replayed at once. init and unInit are guarded by appContext.
 */
package magic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public class MemoryMonitor {

    private static final String tag = MemoryMonitor.class.getSimpleName();
    private static Context appContext = null;
    
    /**
     * A single instance is created once and then mutated in place, so a listener that holds on to
     * it will see later values as well.
     */
    private static MemoryData memData;
    
    private static final BroadcastReceiver memReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("com.qihoo360.mobilesafe.api.MEM_CHANGE_EVENT")) {
                    LogUtil.d(tag, "com.qihoo360.mobilesafe.api.MEM_CHANGE_EVENT");
                    LogUtil.d(tag, "content --> " + intent.toString());
                    LogUtil.d(tag, "content --> " + intent.getExtras());
                    
                    if (intent.hasExtra("mem")) {
                        // Because hasExtra was checked first, the default of 50 applies only when
                        // "mem" exists but is not stored as an int.
                        int memValue = intent.getIntExtra("mem", 50);
                        if (memData == null || memData.value != memValue) {
                            if (memData == null) {
                                memData = new MemoryData();
                            }
                            memData.value = memValue;
                            MemoryListenerManager.notifyMemoryChanged(memData);
                        }
                    }
                }
            }
        }
    };
    
    public static void init(Context context) {
        LogUtil.d(tag, "init");
        if (appContext == null) {
            // Set before registration, so a null helper instance or a failed registration is not
            // retried by later init calls.
            appContext = context.getApplicationContext();
            registerBroadcast();
        }
    }
    
    /**
     * Leaves memData in place, so the last value is still replayed to listeners added after a
     * later init.
     */
    public static void unInit() {
        if (appContext != null) {
            // Must run before appContext is cleared, because unregistering looks the helper
            // instance up again through appContext.
            unregisterBroadcast();
            appContext = null;
            MemoryListenerManager.clear();
        }
    }
    
    private static void registerBroadcast() {
        LogUtil.d(tag, "registerBroadcast");
        
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.qihoo360.mobilesafe.api.MEM_CHANGE_EVENT");
            Object instance = ReflectBroadcastHelper.getInstance(appContext);
            if (instance != null) {
                LogUtil.d(tag, "instance != null");
                ReflectBroadcastHelper.registerReceiver(instance, memReceiver, filter);
            } else {
                LogUtil.d(tag, "instance == null");
            }
        } catch (Throwable e) {}
    }
    
    private static void unregisterBroadcast() {
        try {
            if (memReceiver != null) {
                Object instance = ReflectBroadcastHelper.getInstance(appContext);
                if (instance != null) {
                    ReflectBroadcastHelper.unregisterReceiver(instance, memReceiver);
                }
            }
        } catch (Throwable e) {}
    }
    
    /**
     * Replays the current value immediately when one is known, instead of waiting for the next
     * broadcast.
     */
    public static void addListener(MemoryListener listener) {
        MemoryListenerManager.addListener(listener);
        if (memData != null) {
            MemoryListenerManager.notifyMemoryChanged(memData);
        }
    }
}
