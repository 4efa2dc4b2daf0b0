/*
 * Handler that holds its MessageCallback only weakly, so queued messages do not keep it alive.
 * Messages that arrive after it is collected skip onMessage. Each handler binds to the creating
 * thread's Looper.
 */
package magic;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 防止handler内存泄漏
 */
public class WeakHandlers {
    public static class WeakHandler<T extends MessageCallback> extends Handler {
        public WeakReference<T> ref;

        public WeakHandler(T t) {
            ref = new WeakReference<T>(t);
        }

        @Override
        public void handleMessage(Message msg) {
            T t = ref.get();
            if (t != null) {
                t.onMessage(msg);
            }
            super.handleMessage(msg);
        }
    }
}
