/*
 * Stand-in for the host framework's V5 plugin manager (outside code that no registry serves).
 * It remembers the plugin paths that went through the V5 install flow.
 */
package com.qihoo.plugin;

import java.util.HashSet;
import java.util.Set;

public final class V5PluginManager {

    private static final V5PluginManager instance = new V5PluginManager();
    private static final Set<String> paths = new HashSet<String>();

    public static V5PluginManager getInstance() {
        return instance;
    }

    public static synchronized boolean isV5PluginPath(String path) {
        return paths.contains(path);
    }

    public void newV5Plugin(String path) {
        synchronized (V5PluginManager.class) {
            paths.add(path);
        }
    }
}
