/*
 * Holds a static list of fingerprint callbacks and forwards a successful authentication to each
 * one; clear empties the list.
 */
package magic;

import com.qihoo360.chargescreensdk.fingerprint.Fingerprint;

import java.util.ArrayList;
import java.util.List;

public class FingerprintListenerManager {

    private static final List<Fingerprint.Callback> listeners = new ArrayList<Fingerprint.Callback>();

    public static void clear() {
        listeners.clear();
    }

    public static void notifySucceeded() {
        // Iterating a copy lets a callback change the list, for example by calling clear, without
        // a ConcurrentModificationException.
        for (Fingerprint.Callback listener : new ArrayList<Fingerprint.Callback>(listeners)) {
            listener.onAuthenticationSucceeded();
        }
    }
}
