/*
 * Registers and unregisters broadcast receivers on the application context, so they don't depend
 * on any Activity.
 */
package magic;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.qihoo.magic.DockerApplication;

/**
 * Registers receivers of system broadcasts on the application context.
 */
public class ReceiverHelper {

    public static void register(BroadcastReceiver receiver, IntentFilter filter) {
        DockerApplication.getAppContext().registerReceiver(receiver, filter);
    }

    public static void unregister(BroadcastReceiver receiver) {
        // Unregistering a receiver that isn't registered throws IllegalArgumentException;
        // swallowing it makes repeated unregister calls harmless.
        try {
            DockerApplication.getAppContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }
}
