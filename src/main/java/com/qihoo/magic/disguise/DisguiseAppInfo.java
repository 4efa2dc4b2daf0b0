/*
 * Holds one app's real name and icon beside its disguise name, icon name and icon; the constructor
 * reads the disguise from the disguise_list preferences, and the setters change only this object,
 * not the stored entry.
 */
package com.qihoo.magic.disguise;

import android.graphics.drawable.Drawable;

import com.qihoo360.mobilesafe.ipcpref.Pref;

/**
 * An app with its own name and icon and its current disguise, read from the preference file
 * {@code disguise_list} ("name,iconName" under the package name).
 */
public class DisguiseAppInfo {
    private final String packageName;
    private final String appName;
    private final Drawable appIcon;
    private String disguiseName;
    private String disguiseIconName;
    private Drawable disguiseIcon;

    public DisguiseAppInfo(String packageName, String appName, Drawable appIcon) {
        this.packageName = packageName;
        this.appName = appName;
        this.appIcon = appIcon;
        String value = Pref.getSharedPreferences("disguise_list").getString(packageName, null);
        if (value != null) {
            // Split at the last comma, so a name may itself hold commas: "My,
            // Notes,disguise_icon_3" gives name "My, Notes" and icon name "disguise_icon_3".
            int comma = value.lastIndexOf(',');
            disguiseName = value.substring(0, comma);
            disguiseIconName = value.substring(comma + 1);
            // DisguiseIcons maps the icon name to its file, so an icon name equal to the package
            // reads the custom icon; a missing or unreadable file gives null.
            disguiseIcon = DisguiseIcons.loadIcon(packageName, disguiseIconName);
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getDisguiseName() {
        return disguiseName;
    }

    public void setDisguiseName(String disguiseName) {
        this.disguiseName = disguiseName;
    }

    public String getDisguiseIconName() {
        return disguiseIconName;
    }

    public void setDisguiseIconName(String disguiseIconName) {
        this.disguiseIconName = disguiseIconName;
    }

    public Drawable getDisguiseIcon() {
        return disguiseIcon;
    }

    public void setDisguiseIcon(Drawable disguiseIcon) {
        this.disguiseIcon = disguiseIcon;
    }
}
