/*
 * Stand-in for the news SDK (outside code that no registry serves): keeps the theme chosen for
 * each scene. The stand-in draws every theme alike.
 */
package com.qihoo360.newssdk.control.display;

import java.util.HashMap;
import java.util.Map;

public final class ThemeManager {

    private static final Map<String, Integer> THEMES = new HashMap<String, Integer>();

    private ThemeManager() {
    }

    public static synchronized void setThemeIdWithScene(int scene, int subscene, int themeId) {
        THEMES.put(scene + "/" + subscene, themeId);
    }
}
