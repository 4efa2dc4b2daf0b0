/*
 * Stand-in for the plugin engine's package check (outside code that no registry serves): whether a package
 * is a system app, which may post for all users.
 */
package com.dralerio.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

public final class j {

    public static boolean a(PackageInfo packageInfo) {
        return packageInfo.applicationInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
