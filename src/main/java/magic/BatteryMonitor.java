/*
 * Watches the system battery and power-connection broadcasts and passes changes on to
 * BatteryListenerManager. Each battery update is normalised into a BatteryData with a 0–100
 * percentage. Listeners are notified only when it differs from the last snapshot, which stays in a
 * static field for getBatteryData and for replay to new listeners. Power connect and disconnect
 * are forwarded every time, without comparison. init and unInit are guarded by appContext, so
 * repeated calls do nothing.
 */
package magic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryMonitor {

    private static final String tag = BatteryMonitor.class.getSimpleName();
    private static Context appContext = null;
    
    private static final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                    // Any missing extra reads as 0, which yields level 0 after the computation
                    // below.
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);             
                    int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);          
                    int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);  
                
                    // A missing or non-positive scale becomes 1, which avoids division by zero;
                    // the clamp below then caps the raw level at 100.
                    scale = scale <= 0 ? 1 : scale; 
                    
                    // Integer division with truncation: level 45 and scale 50 give 4500 / 50 = 90,
                    // and level 1 and scale 3 give 100 / 3 = 33.
                    int calcLevel = (level * 100) / scale;
                    BatteryData data = new BatteryData();
                    data.level = calcLevel;
                    data.level = data.level < 0 ? 0 : data.level;
                    data.level = data.level > 100 ? 100 : data.level;
                    data.status = status;
                    data.plugged = plugged;
                    data.temperature = temperature;
                    
                    // The first reading is always reported. After that, a snapshot that isSameAs
                    // the previous one is dropped, so listeners see only real changes.
                    if (batteryData == null || !batteryData.isSameAs(data)) {
                        batteryData = data;
                        LogUtil.d(tag, batteryData.describe());
                        BatteryListenerManager.notifyBatteryChanged(batteryData);
                    }
                } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                    BatteryListenerManager.notifyPowerConnected();
                } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                    BatteryListenerManager.notifyPowerDisconnected();
                }
            }
        }
    };
    
    private static BatteryData batteryData = null;
    
    public static void init(Context context) {
        if (appContext == null) {
            LogUtil.d(tag, "init");
            // The application context is kept, so holding it statically does not pin the caller's
            // context.
            appContext = context.getApplicationContext();
            registerBattery();
        }
    }

    /**
     * Clears the listeners but keeps batteryData, so getBatteryData still returns the last
     * snapshot after unInit.
     */
    public static void unInit() {
        if (appContext != null) {
            LogUtil.d(tag, "unInit");
            unregisterBattery();
            appContext =  null;
            BatteryListenerManager.clear();
        }
    }
    
    public static BatteryData getBatteryData() {
        if (batteryData != null) {
            LogUtil.d(tag, batteryData.describe());
        } else {
            LogUtil.d(tag, "getBatteryData --> null");
        }
        return batteryData;
    }
    
    private static void registerBattery() {
        try {
            LogUtil.d(tag, "registerBattery");
            
            IntentFilter filter = new IntentFilter();
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current state normally arrives
            // soon after registration, without waiting for a change.
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            appContext.registerReceiver(batteryReceiver,  filter);
        } catch (Throwable e) {}
    }
    
    private static void unregisterBattery() {
        try {
            LogUtil.d(tag, "unregisterBattery");
            
            appContext.unregisterReceiver(batteryReceiver);
        } catch (Throwable e) {}
    }
    
    /**
     * Replays the last known snapshot right after adding, so a new listener does not have to wait
     * for the next battery change.
     */
    public static void addListener(BatteryListener listener) {
        BatteryListenerManager.addListener(listener);
        
        if (batteryData != null) {
            BatteryListenerManager.notifyBatteryChanged(batteryData);
        }
    }
}
