/*
 * A contract for supplying a View for a given scene and subscene, or binding one with a listener
 * that declares no callbacks.
 */
package magic;

import android.content.Context;
import android.view.View;

public interface DataInterface {

    interface Listener {
    }

    void bindView(Context context, int scene, int subscene, Listener listener);

    View getView(Context context, int scene, int subscene);
}
