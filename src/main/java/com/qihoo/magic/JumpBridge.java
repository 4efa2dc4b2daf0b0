/*
 * Turns a flattened component name passed as an extra into a launcher-style start of that plugin
 * activity through the plugin manager, and closes itself whether or not a start was made.
 */
package com.qihoo.magic;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.lanrovex.LanroVex;

/**
 * Trampoline: starts the plugin activity named by the extra
 * {@code com.dralerio.droidplugin.target.ComponentName} ("pkg/cls") through the plugin manager, then
 * finishes.
 */
public class JumpBridge extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String target = getIntent().getStringExtra("com.dralerio.droidplugin.target.ComponentName");
        // unflattenFromString gives null for text with no '/', so a missing or malformed extra
        // skips the start.
        ComponentName component = target == null ? null : ComponentName.unflattenFromString(target);
        if (component != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component);
            LanroVex.pluginManager().startPluginActivity(component.getPackageName(), component.getClassName(), intent, 0);
        }
        finish();
    }
}
