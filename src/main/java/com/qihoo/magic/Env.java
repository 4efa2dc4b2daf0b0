/*
 * Holds process-wide app settings: a debug flag set from outside, a flavor value taken from
 * FlavorUtils, and a lazily read "international" flag. On its first call, isInternational copies
 * release.properties from the APK assets into the app's private files directory if no file is
 * there yet. It then parses that file with Properties and caches the boolean for the life of the
 * process.
 */
package com.qihoo.magic;

import android.content.Context;

import com.dralerio.helper.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import magic.FlavorUtils;
import magic.IoUtils;

public final class Env {
    /**
     * Other code reads this directly to gate debug logging, as ShortcutEntryActivity does.
     */
    public static boolean debugEnabled = false;

    public static int getFlavor(Context context) {
        return FlavorUtils.getFlavor(context);
    }

    /**
     * 设置app的debug模式状态
     */
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * Null means the file has not been read yet. It is volatile so that the unlocked first check
     * in isInternational sees the value published inside the lock.
     */
    private volatile static Boolean internationalCache = null;

    public static boolean isInternational() {
        // Double-checked locking: the outer check skips the lock once the value is cached, and the
        // inner check stops a thread that waited on the lock from reading the file a second time.
        if (internationalCache == null) {
            synchronized (Env.class) {
                if (internationalCache == null) {
                    // Stays false when reading fails; the cache is set only after the read, so no
                    // other thread sees a provisional value.
                    boolean international = false;
                    // An existing copy in private storage is kept as it is, so its contents win
                    // over the asset.
                    copyAssetIfMissing("release.properties");
                    FileInputStream in = null;
                    try {
                        in = new FileInputStream(DockerApplication.getAppContext().getFileStreamPath("release.properties"));
                        Properties properties = new Properties();
                        properties.load(in);
                        // A missing key gives null, which parseBoolean treats as false; only
                        // "true", in any case, yields true.
                        international = Boolean.parseBoolean(properties.getProperty("international"));
                    } catch (IOException e) {
                        Log.w("Env", "read release failed");
                    } finally {
                        IoUtils.closeQuietly(in);
                    }
                    internationalCache = international;
                }
            }
        }
        return internationalCache;
    }

    private static synchronized void copyAssetIfMissing(String file) {
        File target = DockerApplication.getAppContext().getFileStreamPath(file);
        final boolean needCopy;
        // An existing file is never overwritten; a missing file gets its parent directories
        // created first.
        if (target.exists() && target.isFile()) {
            needCopy = false;
        } else {
            target.getParentFile().mkdirs();
            needCopy = true;
        }
        InputStream assetIn = null;
        FileOutputStream out = null;
        try {
            if (needCopy) {
                assetIn = DockerApplication.getAppContext().getAssets().open(file);
                out = new FileOutputStream(target);
                IoUtils.copy(assetIn, out);
            }
        } catch (IOException e) {
            Log.w("Env", "read release file failed");
        } finally {
            IoUtils.closeQuietly(assetIn);
            IoUtils.closeQuietly(out);
        }
    }

}
