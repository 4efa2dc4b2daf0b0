package magic;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class RefreshListenerManager {

    private static final List<RefreshListener> listeners = new ArrayList<RefreshListener>();

    public static void addListener(RefreshListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void clear() {
        listeners.clear();
    }

    public static void sendMessage(Message msg) {
        for (RefreshListener listener : new ArrayList<RefreshListener>(listeners)) {
            listener.onMessage(msg);
        }
    }
}
