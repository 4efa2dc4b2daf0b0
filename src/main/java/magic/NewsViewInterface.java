/*
 * A contract for showing a scene with a listener that declares no callbacks.
 */
package magic;

import android.content.Context;

public interface NewsViewInterface {

    interface Listener {
    }

    void showScene(Context context, int scene, Listener listener);
}
