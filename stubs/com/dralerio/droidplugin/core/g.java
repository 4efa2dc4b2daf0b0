/*
 * Stand-in for the plugin engine's process info (outside code that no registry serves): the package this
 * process runs, which in the stand-in is the plugin started last.
 */
package com.dralerio.droidplugin.core;

import com.dralerio.droidplugin.client.d;

public final class g {

    public static String a() {
        return d.l();
    }
}
