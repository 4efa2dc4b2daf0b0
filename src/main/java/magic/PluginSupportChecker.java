package magic;

import android.content.Context;

import com.qihoo.lanrovex.LanroVex;

public final class PluginSupportChecker {

    private PluginSupportChecker() {
    }

    /** Plugins can run: the plugin engine's service is connected. */
    public static boolean isSupported(Context context) {
        return LanroVex.pluginManager().isConnected();
    }
}
