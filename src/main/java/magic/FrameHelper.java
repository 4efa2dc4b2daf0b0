/*
 * Keeps a static list of handlers, each wrapping a MessageCallback, and broadcasts an empty
 * message with a given code to all of them. Listeners join with addHandlerListener and leave by
 * identity with removeHandlerListener; releaseFrame drops them all at once.
 */
package magic;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * The charging screen's frame: the screens that take its messages (what 1 closes them), each
 * held weakly.
 */
public class FrameHelper {

    private static final List<WeakHandlers.WeakHandler<MessageCallback>> handlers =
            new ArrayList<WeakHandlers.WeakHandler<MessageCallback>>();

    public static void initFrame(Context context) {
    }

    public static void addHandlerListener(MessageCallback listener) {
        // There is no duplicate check, so adding one listener twice makes each message arrive
        // twice.
        handlers.add(new WeakHandlers.WeakHandler<MessageCallback>(listener));
    }

    public static void removeHandlerListener(Object listener) {
        // Walking backwards keeps the indices of unvisited entries valid after a removal. Every
        // matching entry is dropped, not just the first. Passing null drops the entries whose
        // ref.get() returns null.
        for (int i = handlers.size() - 1; i >= 0; i--) {
            if (handlers.get(i).ref.get() == listener) {
                handlers.remove(i);
            }
        }
    }

    public static void resumeFrame() {
    }

    public static void releaseFrame() {
        handlers.clear();
    }

    public static void sendMessage(int what) {
        for (Handler handler : handlers) {
            handler.sendEmptyMessage(what);
        }
    }
}
