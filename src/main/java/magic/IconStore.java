package magic;

import android.graphics.drawable.Drawable;

/**
 * Where the launcher entry of an app lives, shown under its name and icon (or its disguise).
 */
public interface IconStore {

    boolean hasShortcut(String pkg);

    /**
     * A null name or icon stands for the app's own.
     */
    void createShortcut(String pkg, String name, Drawable icon, int from);

    void removeShortcut(String pkg, String name, Drawable icon);

    default void remove(String pkg, String name, Drawable icon) {
        removeShortcut(pkg, name, icon);
    }
}
