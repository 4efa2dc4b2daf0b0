/*
 * Stand-in for the plugin engine's process environment (outside code that no registry serves). The engine
 * starts a process for one plugin package; the stand-in's process is the host's, launched for none.
 */
package com.dralerio.droidplugin.client;

public final class ClientEnv {

    public static String getLaunchPackageName() {
        return null;
    }
}
