/*
 * Stand-in for the plugin engine's close helper (outside code that no registry serves).
 */
package com.dralerio.droidplugin.utils;

import java.io.Closeable;

public final class g {

    public static void a(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
