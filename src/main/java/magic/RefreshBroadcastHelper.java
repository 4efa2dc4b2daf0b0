/*
 * Receives in-process refresh-success broadcasts through LocalBroadcastManager and turns each one
 * into a Message for RefreshListenerManager. A broadcast that arrives within 1.5 seconds of the
 * last accepted one is dropped. The message carries what = 2, the tab action and size as
 * arguments, and a Bundle of scene and subscene. One scene combination also reports a stat and
 * sets NewsStateHelper.refreshSource. init registers the receiver once; unInit unregisters it and
 * always clears the listeners.
 */
package magic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

public class RefreshBroadcastHelper {

    private static final String tag = RefreshBroadcastHelper.class.getSimpleName();
    private static Context appContext = null;
    private static RefreshReceiver receiver = null;
    /**
     * Time of the last accepted refresh, in wall-clock milliseconds; 0 lets the first broadcast
     * through.
     */
    private static long lastRefreshTime = 0;

    public static void init(Context context) {
        LogUtil.d(tag, "init");
        if (appContext == null) {
            appContext = context.getApplicationContext();
            receiver = new RefreshReceiver();
            registerReceiver();
        }
    }
    
    /**
     * The listener list is cleared even if init never ran, so calling unInit alone still resets
     * the listeners.
     */
    public static void unInit() {
        LogUtil.d(tag, "unInit");
        if (appContext != null) {
            // Runs before appContext is cleared, because unregistering needs the context to get
            // the LocalBroadcastManager instance.
            unregisterReceiver();
            appContext =  null;
        }
        RefreshListenerManager.clear();
    }
    
    private static void registerReceiver() {
        try {
            LogUtil.d(tag, "registerReceiver");
            
            IntentFilter filter = new IntentFilter();
            RefreshAction[] actions = RefreshAction.values();
            for (RefreshAction action : actions) {
                filter.addAction(action.getActionName());
            }
            
            // Registered with LocalBroadcastManager, so only broadcasts sent inside this process
            // arrive, never system-wide ones.
            LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, filter);
        } catch (Throwable e) {
        	e.printStackTrace();
        }
    }
    
    private static void unregisterReceiver() {
        LogUtil.d(tag, "unregisterReceiver");
        
        try {
            if (receiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
            }
        } catch (Throwable e) {}
    }
    
    public static void addListener(RefreshListener listener) {
        RefreshListenerManager.addListener(listener);
    }
    
    public static void sendMessage(Message msg) {
        RefreshListenerManager.sendMessage(msg);
    }
    
    private static class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals(
                            RefreshAction.REFRESH_SUCCESS.getActionName())) {
                        // ignore repeated refresh broadcasts within 1.5 seconds
                        long now = System.currentTimeMillis();
                        // Math.abs also throttles when the clock has moved backwards. Dropped
                        // broadcasts do not update lastRefreshTime: with accepted at t, t+1000 is
                        // dropped, t+1600 passes, and the next window starts at t+1600.
                        if (Math.abs(now - lastRefreshTime) < 1500) {
                            return;
                        } else {
                            lastRefreshTime = now;
                        }
                        
                        int size = intent.getIntExtra("size", 0);
                        int tabAction = intent.getIntExtra("action", 0);
                        Message msg = new Message();
                        // Receivers of the message rely on what being 2, arg1 being the tab action
                        // and arg2 being the size; missing extras read as 0.
                        msg.what = 2;
                        msg.arg1 = tabAction;
                        msg.arg2 = size;
                        
                        int scene = intent.getIntExtra("scene", 0);
                        int subscene = intent.getIntExtra("subscene", 0);
                        
                        LogUtil.d(tag, "REFRESH_SUCCESS");
                        LogUtil.d(tag, "REFRESH_SUCCESS --> " + size);
                        LogUtil.d(tag, "REFRESH_SUCCESS --> " + tabAction);
                        LogUtil.d(tag, "REFRESH_SUCCESS --> " + scene);
                        LogUtil.d(tag, "REFRESH_SUCCESS --> " + subscene);
                        
                        Bundle scenes = new Bundle();
                        scenes.putInt("scene", scene);
                        // Note the key spelling "subScene" in the Bundle, not the "subscene" used
                        // in the intent extra; readers of msg.obj must use this one.
                        scenes.putInt("subScene", subscene);
                        
                        msg.obj = scenes;
                        
                        sendMessage(msg);

                        // The stat and the source flag are set after the message has been sent, so
                        // listeners handling the message synchronously still see the earlier
                        // refreshSource.
                        if (scene == 15
                                && (subscene == 10
                                || subscene == 11)) {
                            ReportStats.report(302, 1);
                            NewsStateHelper.refreshSource = 2;
                        }
                        
                    }
                }
            } catch (Throwable e) {}
        }
    }

    /**
     * Every constant's action name is added to the filter in registerReceiver, so a new constant
     * is registered automatically but still needs its own branch in onReceive.
     */
    private enum RefreshAction {

        REFRESH_SUCCESS ("com.qihoo360.newssdk.REFRESH_SUCCESS");
        
        private String actionName = null;
        
        private RefreshAction(String name) {
            actionName = name;
        }
        
        public String getActionName() {
            return actionName;
        }
    }
}
