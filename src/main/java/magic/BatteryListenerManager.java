/*
 * Holds a static, duplicate-free list of BatteryListener and sends each battery or power event to
 * all of them in registration order.
 */
package magic;

import java.util.ArrayList;
import java.util.List;

public class BatteryListenerManager {

    private static final List<BatteryListener> listeners = new ArrayList<BatteryListener>();

    public static void addListener(BatteryListener listener) {
        // contains compares with equals, so a listener already present is not added again and gets
        // each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void clear() {
        listeners.clear();
    }

    public static void notifyBatteryChanged(BatteryData data) {
        // Iterates over a copy, so a listener may add or clear listeners during its callback
        // without a ConcurrentModificationException.
        for (BatteryListener listener : new ArrayList<BatteryListener>(listeners)) {
            listener.onBatteryChanged(data);
        }
    }

    public static void notifyPowerConnected() {
        for (BatteryListener listener : new ArrayList<BatteryListener>(listeners)) {
            listener.onPowerConnected();
        }
    }

    public static void notifyPowerDisconnected() {
        for (BatteryListener listener : new ArrayList<BatteryListener>(listeners)) {
            listener.onPowerDisconnected();
        }
    }
}
