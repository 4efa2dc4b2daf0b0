package magic;

import android.content.Context;

/**
 * The object that the in-app web page shows to its page as "droidplugin_app". The project's pages call
 * no method of it that the code knows, so it offers none.
 */
public class JsBridge {
    public JsBridge(Context context) {
    }
}
