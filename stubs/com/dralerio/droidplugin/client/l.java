/*
 * Stand-in for the plugin engine's notification rewriter (outside code that no registry serves). The host
 * can't load a plugin's resources, so the plugin's small icon is swapped for the host's.
 */
package com.dralerio.droidplugin.client;

import android.app.Notification;
import android.content.Context;
import android.graphics.drawable.Icon;

public final class l {

    public static Notification a(Context context, String pkg, Notification notification, boolean keepViews) {
        Notification rewritten = notification.clone();
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
        rewritten.icon = icon;
        rewritten.setSmallIcon(Icon.createWithResource(context, icon));
        return rewritten;
    }
}
