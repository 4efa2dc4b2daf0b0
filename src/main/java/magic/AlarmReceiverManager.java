/*
 * Listens for two groups of broadcasts and turns them into calls on other components. The custom
 * actions in AlarmAction go to AlarmActionReceiver, which is registered through
 * ReflectBroadcastHelper. Each one activates, marks status, clears prefs or flags the guide
 * window. The system clock-alarm actions go to an anonymous receiver registered on the plain
 * context, and both of them reach AlarmEventHandler. init must run first, because both receivers
 * read the static appContext it stores.
 */
package magic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.qihoo360.chargescreensdk.ChargeScreenConfig;

public class AlarmReceiverManager {

    private static final String tag = AlarmReceiverManager.class.getSimpleName();
    /**
     * Holds the context exactly as passed to init, not its application context, and doubles as the
     * guard that makes init run only once.
     */
    private static Context appContext = null;
    
    /**
     * Each constant's actionName becomes one entry of the custom IntentFilter, so adding a
     * constant here is enough to have it registered.
     */
    enum AlarmAction {

        BROADCAST_C_B_OPEN_SILENTLY ("chargescreen_o_s", 1),
        BROADCAST_C_B_CLOSE_SILENTLY ("chargescreen_c_s", 2),
        BROADCAST_C_B_TOOLBOX_REMOVE ("com.qihoo360.mobilesafe.toolbox.remove", 3),
        BROADCAST_C_B_GUIDE_WINDOW ("chargescreen_g_w", 4);
        
        private String actionName = null;
        private int actionCode = 0;
        
        private AlarmAction(String name, int code) {
            actionName = name;
            actionCode = code;
        }
        
        public String getActionName() {
            return actionName;
        }
    }

    private static AlarmActionReceiver receiver;
    
    public static void init(Context context) {
        LogUtil.d(tag, "init");
        // appContext is set before registration, so if registration fails, later init calls will
        // not retry it.
        if (appContext == null) {
            appContext = context;
            receiver = new AlarmActionReceiver();
            
            // This guard only matters on the first init, since the outer check already prevents a
            // second pass.
            if (alarmReceiver == null) {
                alarmReceiver = new BroadcastReceiver() {
                    
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            String action = intent.getAction();
                            if (action != null) {
                                if (action.equals("com.android.deskclock.ALARM_ALERT")) {
                                    AlarmEventHandler.onAlarmEvent();
                                    
                                    // briefly wake the screen when an alarm goes off
                                    try {
                                        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                                        
                                        // The lock is released right after it is acquired, so it
                                        // holds nothing; only the wake-up flag has an effect. Any
                                        // failure here, such as a missing wake-lock permission, is
                                        // only logged, and the alarm event has already been
                                        // handled.
                                        final android.os.PowerManager.WakeLock wakeLock =
                                        pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | 
                                                      PowerManager.SCREEN_DIM_WAKE_LOCK, "Tag"); 
                                        wakeLock.acquire();
                                        wakeLock.release();
                                    } catch (Throwable e) {
                                    	LogUtil.d(tag, e.getMessage());
                                    }
                                } else if (action.equals("com.android.deskclock.ALARM_DONE")) {
                                    // Alarm completion reaches the same handler as the alert, but
                                    // without waking the screen.
                                    AlarmEventHandler.onAlarmEvent();
                                }
                            }
                        } catch (Throwable e) {}
                    }
                };
            }

            registerReceivers();
        }
    }

    /**
     * Every branch uses the stored appContext rather than the context passed to onReceive. Any
     * exception is swallowed, so a failing handler cannot crash the broadcast dispatch.
     */
    private static class AlarmActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals(
                            AlarmAction.BROADCAST_C_B_OPEN_SILENTLY.getActionName())) {
                        ChargeScreenConfig.tryActivate(appContext);
                    } else if (action.equals(
                            AlarmAction.BROADCAST_C_B_CLOSE_SILENTLY.getActionName())) {
                        ChargeScreenConfig.markStatus(appContext);
                    } else if (action.equals(
                            AlarmAction.BROADCAST_C_B_TOOLBOX_REMOVE.getActionName())) {
                        LogUtil.d(tag, AlarmAction.BROADCAST_C_B_TOOLBOX_REMOVE.toString());
                        
                        String pluginName = intent.getStringExtra("pluginName");
                        // Prefs are cleared only when the pluginName extra equals "chargescreen";
                        // removal broadcasts for other plugins, or ones with no extra, are
                        // ignored.
                        if (pluginName != null && pluginName.equals("chargescreen")) {
                            ChargeScreenConfig.clearPrefs(appContext);
                        }
                    } else if (action.equals(
                            AlarmAction.BROADCAST_C_B_GUIDE_WINDOW.getActionName())) {
                        GuideWindowHelper.setShowGuide(appContext, true);
                    }
                }
            } catch (Throwable e) {}
        }
    }
        
    /**
     * The two registrations sit in separate try blocks, so a failure while registering the custom
     * actions does not stop the clock-alarm receiver from being registered.
     */
    private static void registerReceivers() {
        try {
            LogUtil.d(tag, "registerReceiver");
            
            IntentFilter filter = new IntentFilter();
            AlarmAction[] actions = AlarmAction.values();
            for (AlarmAction action : actions) {
                filter.addAction(action.getActionName());
            }
            
            // If the helper instance is null, the custom actions stay unregistered for the rest of
            // the process, because init will not run again.
            Object instance = ReflectBroadcastHelper.getInstance(appContext);
            if (instance != null) {
                LogUtil.d(tag, "instance != null");
                ReflectBroadcastHelper.registerReceiver(instance, receiver, filter);
            } else {
                LogUtil.d(tag, "instance == null");
            }
        } catch (Throwable e) {
        	e.printStackTrace();
        }

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.android.deskclock.ALARM_ALERT");
            filter.addAction("com.android.deskclock.ALARM_DONE");
            appContext.registerReceiver(alarmReceiver, filter);
        } catch (Throwable e) {}
    }

    /**
     * As a static field, its null initializer runs at class initialization, before any static
     * method can be called, so declaring it last does not undo the assignment made in init.
     */
    private static BroadcastReceiver alarmReceiver = null;
}
