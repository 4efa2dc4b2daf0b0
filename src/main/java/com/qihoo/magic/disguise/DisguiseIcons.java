/*
 * Resolves disguise icons: built-in ones are drawable resources found by name, and an app's chosen
 * icon lives as a file in DisguiseFiles' folder, named by fileName. getDisguise reads an app's
 * stored disguise through DisguiseAppInfo and returns only its label and icon.
 */
package com.qihoo.magic.disguise;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.qihoo.magic.DockerApplication;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import magic.IoUtils;

/**
 * The built-in disguise icons ({@code disguise_icon_1}..{@code disguise_icon_10}) and the icon files of
 * disguised apps: a built-in icon is copied to "pkg_iconName", a custom icon is stored under the package name.
 */
public final class DisguiseIcons {

    private DisguiseIcons() {
    }

    public static DisguiseInfo getDisguise(String pkg) {
        // Name and real icon are not needed, only the stored disguise the constructor reads.
        DisguiseAppInfo app = new DisguiseAppInfo(pkg, null, null);
        DisguiseInfo info = new DisguiseInfo();
        info.label = app.getDisguiseName();
        info.icon = app.getDisguiseIcon();
        return info;
    }

    public static Drawable getDrawable(String iconName) {
        Context context = DockerApplication.getAppContext();
        int id = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        // getIdentifier gives 0 for an unknown name, which is answered with null.
        return id == 0 ? null : context.getDrawable(id);
    }

    public static void copyIcon(String pkg, String iconName) {
        Context context = DockerApplication.getAppContext();
        int id = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getResources().openRawResource(id);
            // The built-in icon's raw bytes are copied to the file loadIcon later reads for this
            // package and icon name.
            out = new FileOutputStream(DisguiseFiles.getFile(context, fileName(pkg, iconName)));
            IoUtils.copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    public static void deleteIcon(String pkg, String iconName) {
        if (iconName != null) {
            DisguiseFiles.getFile(DockerApplication.getAppContext(), fileName(pkg, iconName)).delete();
        }
    }

    public static Drawable loadIcon(String pkg, String iconName) {
        return iconName == null ? null : DisguiseFiles.loadDrawable(fileName(pkg, iconName));
    }

    private static String fileName(String pkg, String iconName) {
        // A custom icon is stored under the package name itself, a built-in one under both: pkg
        // "com.a" with "disguise_icon_2" gives "com.a_disguise_icon_2", with "com.a" gives
        // "com.a".
        return iconName.equals(pkg) ? pkg : pkg + "_" + iconName;
    }
}
