/*
 * Always hands out a LocalIconStore built on the application context, so the store keeps no
 * Activity alive.
 */
package magic;

import android.content.Context;

public final class IconStoreFactory {

    private IconStoreFactory() {
    }

    public static IconStore create(Context context) {
        return new LocalIconStore(context.getApplicationContext());
    }
}
