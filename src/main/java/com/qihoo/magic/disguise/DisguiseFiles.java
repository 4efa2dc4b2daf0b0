/*
 * Maps icon names to files in the disguise folder under the app's files directory and decodes
 * them; the custom-icon flow crops into the temp file, then saveCustomIcon renames it to the
 * package name or deleteTempIcon drops it.
 */
package com.qihoo.magic.disguise;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qihoo.magic.DockerApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import magic.IoUtils;

/**
 * The files of the disguise icons, by name, in the folder "disguise" of the app's files;
 * "custom_temp_icon" is the cropped image that waits to be confirmed as a custom icon.
 */
public final class DisguiseFiles {
    private static final String TEMP_ICON = "custom_temp_icon";

    private DisguiseFiles() {
    }

    public static File getFile(Context context, String name) {
        File dir = new File(context.getFilesDir(), "disguise");
        // The folder is made on each call, so callers may write to the returned file at once; the
        // file itself need not exist.
        dir.mkdirs();
        return new File(dir, name);
    }

    public static Drawable loadDrawable(String name) {
        Context context = DockerApplication.getAppContext();
        File file = getFile(context, name);
        Bitmap bitmap = decode(file);
        // A missing or undecodable file gives a null drawable rather than an exception.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    static Bitmap decode(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static boolean exists(String name) {
        return getFile(DockerApplication.getAppContext(), name).exists();
    }

    public static void saveCustomIcon(Context context, String pkg) {
        // The package name is the file name DisguiseIcons uses when the icon name equals the
        // package.
        getFile(context, TEMP_ICON).renameTo(getFile(context, pkg));
    }

    public static void deleteTempIcon(Context context) {
        getFile(context, TEMP_ICON).delete();
    }
}
