/*
 * A static registry of MemoryListeners. notifyMemoryChanged hands the same MemoryData object to
 * every registered listener, in the order they registered.
 */
package magic;

import java.util.ArrayList;
import java.util.List;

public class MemoryListenerManager {

    private static final List<MemoryListener> listeners = new ArrayList<MemoryListener>();

    public static void addListener(MemoryListener listener) {
        // contains uses equals, so a listener that is already registered is not added again and is
        // called once per notification.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void clear() {
        listeners.clear();
    }

    public static void notifyMemoryChanged(MemoryData data) {
        // Iterating a copy lets a listener call addListener or clear during the callback without a
        // ConcurrentModificationException.
        for (MemoryListener listener : new ArrayList<MemoryListener>(listeners)) {
            listener.onMemoryChanged(data);
        }
    }
}
