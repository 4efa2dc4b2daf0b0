/*
 * Keeps a static, duplicate-free list of RemoteListener and forwards call state and cell location
 * changes to each, in registration order.
 */
package magic;

import java.util.ArrayList;
import java.util.List;

public class CellListenerManager {

    private static final List<RemoteListener> listeners = new ArrayList<RemoteListener>();

    public static void addListener(RemoteListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void clear() {
        listeners.clear();
    }

    public static void notifyCallState(int state, String number) {
        // A copy is iterated, so callbacks can register listeners or clear the list mid-dispatch.
        for (RemoteListener listener : new ArrayList<RemoteListener>(listeners)) {
            listener.onCallStateChanged(state, number);
        }
    }

    public static void notifyCellLocation(String type, int lac, int cid) {
        for (RemoteListener listener : new ArrayList<RemoteListener>(listeners)) {
            listener.onCellLocationChanged(type, lac, cid);
        }
    }
}
