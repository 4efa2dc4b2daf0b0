/*
 * Records each plugin's apk path by package and checks it on demand. injectPluginDexIfNeeded only
 * validates the registration and returns a LanroVex status code; it loads no dex itself.
 */
package lanrovex;

import com.qihoo.lanrovex.LanroVex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the plugins registered for dex injection, by package, with their apk paths.
 */
public final class PluginInjector {

    private static final PluginInjector instance = new PluginInjector();
    private final Map<String, String> paths = new HashMap<String, String>();

    public static PluginInjector getInstance() {
        return instance;
    }

    /**
     * Only pkg and path are kept, and a later registration for the same package replaces the path.
     */
    public synchronized void registerInjectPlugin(String className, String pkg, int userId, String path) {
        paths.put(pkg, path);
    }

    /**
     * The checks run in order: null package, then unregistered package, then missing file.
     */
    public synchronized int injectPluginDexIfNeeded(String pkg, boolean useOldClassLoader) {
        if (pkg == null) {
            return LanroVex.INJECT_ERR_PARAM;
        }
        String path = paths.get(pkg);
        if (path == null) {
            return LanroVex.INJECT_ERR_NOT_REGISTERED;
        }
        if (!new File(path).exists()) {
            return LanroVex.INJECT_ERR_FILE_NOT_EXISTS;
        }
        return LanroVex.INJECT_SUCCESS;
    }
}
