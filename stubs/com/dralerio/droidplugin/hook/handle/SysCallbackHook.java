/*
 * Stand-in for the plugin engine's hook of ActivityThread's message callback (the engine is outside code
 * that no registry serves). The engine maps plugin activities onto its stub activities there; the stand-in
 * starts no stub activity, so it has nothing to put in place.
 */
package com.dralerio.droidplugin.hook.handle;

import android.content.Context;

public final class SysCallbackHook {

    private static final SysCallbackHook instance = new SysCallbackHook();

    public static SysCallbackHook getInstance(Context hostContext, Object arg1, Object arg2) {
        return instance;
    }

    public void install() {
    }
}
