/*
 * Receives Handler messages; WeakHandlers.WeakHandler forwards them only while the target is still
 * reachable.
 */
package magic;

import android.os.Message;

public interface MessageCallback {
    void onMessage(Message msg);
}
