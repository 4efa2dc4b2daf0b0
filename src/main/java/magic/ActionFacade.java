/*
 * Forwards action commands to whatever ActionInterface ChargeScreenConfig supplies at the moment
 * of the call. Every method looks the interface up again instead of caching it, so an interface
 * registered later takes effect at once. When none is registered, each command does nothing and
 * isAvailable reports false. The two static flags are the only state kept here.
 */
package magic;

import com.qihoo360.chargescreensdk.ChargeScreenConfig;

public class ActionFacade {

    /**
     * Set to true the first time setEnabled(true) reaches a registered interface and never reset
     * in this class; setEnabled(false), or any call made while no interface is registered, leaves
     * it unchanged.
     */
    public static boolean everEnabled = false;
    public static boolean active = false;

    public static void handleEvent(String actionName, ActionData data) {
        ActionInterface actionInterface = ChargeScreenConfig.getActionInterface();
        if (actionInterface != null) {
            actionInterface.handleEvent(actionName, data);
        }
    }
    
    /**
     * Returns false both when no interface is registered and when the registered one reports
     * itself unavailable, so callers cannot tell these two cases apart.
     */
    public static boolean isAvailable() {
        ActionInterface actionInterface = ChargeScreenConfig.getActionInterface();
        if (actionInterface == null) {
            return false;
        } else {
            return actionInterface.isAvailable();
        }
    }
    
    public static void setEnabled(boolean enabled) {
        ActionInterface actionInterface = ChargeScreenConfig.getActionInterface();
        if (actionInterface != null) {
            actionInterface.setEnabled(enabled);
            // Latched only after the call has actually been forwarded, so enabling while no
            // interface exists does not count.
            if (!everEnabled && enabled) {
                everEnabled = true;
            }
        }
    }
    
    public static void trigger(String workflow) {
        ActionInterface actionInterface = ChargeScreenConfig.getActionInterface();
        if (actionInterface != null) {
            actionInterface.trigger(workflow);
        }
    }
    
    public static void show() {
        ActionInterface actionInterface = ChargeScreenConfig.getActionInterface();
        if (actionInterface != null) {
            actionInterface.show();
        }
    }
    
    public static void manualRefresh() {
        // Logged before the null check, so the line appears even when there is nothing to forward
        // to.
        LogUtil.i("testrefresh", "manualRefresh in actionmanager");
        ActionInterface actionInterface = ChargeScreenConfig.getActionInterface();
        if (actionInterface != null) {
            actionInterface.manualRefresh();
        }
    }
    
    public static void hide() {
        ActionInterface actionInterface = ChargeScreenConfig.getActionInterface();
        if (actionInterface != null) {
            actionInterface.hide();
        }
    }
    
    public static void clear() {
        ActionInterface actionInterface = ChargeScreenConfig.getActionInterface();
        if (actionInterface != null) {
            actionInterface.clear();
        }
    }
    
    public static void pause() {
        ActionInterface actionInterface = ChargeScreenConfig.getActionInterface();
        if (actionInterface != null) {
            actionInterface.pause();
        }
    }
    
    public static void resume() {
        ActionInterface actionInterface = ChargeScreenConfig.getActionInterface();
        if (actionInterface != null) {
            actionInterface.resume();
        }
    }
}
