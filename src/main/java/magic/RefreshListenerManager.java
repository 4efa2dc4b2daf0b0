/*
 * Hands each news refresh message to the listeners in order of addition; a listener added twice
 * gets it twice.
 */
package magic;

import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each news refresh message to every listener added.
 */
public class RefreshListenerManager {

    /**
     * Copy-on-write, so adding or clearing during sendMessage can't break its loop.
     */
    private static final List<RefreshListener> listeners = new CopyOnWriteArrayList<RefreshListener>();

    public static void addListener(RefreshListener listener) {
        listeners.add(listener);
    }

    public static void clear() {
        listeners.clear();
    }

    public static void sendMessage(Message msg) {
        for (RefreshListener listener : listeners) {
            listener.onMessage(msg);
        }
    }
}
