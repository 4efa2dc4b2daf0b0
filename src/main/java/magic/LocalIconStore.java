/*
 * Implements IconStore over the platform ShortcutManager and records in the app's content provider
 * which packages have a private shortcut. Creating a shortcut fills a missing label or icon from
 * the installed app and marks the package 1. It then updates an already pinned shortcut, or asks
 * the launcher to pin a new one. Removal can only disable the pinned shortcut, and it marks the
 * package 0. hasShortcut counts only pinned shortcuts that are still enabled, so a removed one
 * reads as absent.
 */
package magic;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

import com.qihoo.magic.databases.MagicContract;

import java.util.Collections;

/**
 * The launcher's pinned shortcuts, one per package (the shortcut id is the package name).
 */
public class LocalIconStore implements IconStore {
    private final Context context;
    private final ShortcutManager manager;

    LocalIconStore(Context context) {
        this.context = context;
        this.manager = context.getSystemService(ShortcutManager.class);
    }

    @Override
    public boolean hasShortcut(String pkg) {
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            if (info.getId().equals(pkg) && info.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void createShortcut(String pkg, String name, Drawable icon, int from) {
        // Only an installed package can supply a missing label or icon. If the package is not
        // installed, the method returns before marking or pinning anything.
        if (name == null || icon == null) {
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo app = pm.getApplicationInfo(pkg, 0);
                // A value the caller passed in wins; only a null one is replaced.
                name = name == null ? pm.getApplicationLabel(app).toString() : name;
                icon = icon == null ? pm.getApplicationIcon(app) : icon;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return;
            }
        }
        // The package is marked before the launcher is asked, so the mark stays even if the user
        // declines the pin request.
        setPrivateShortcut(pkg, 1);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ShortcutInfo info = new ShortcutInfo.Builder(context, pkg).setShortLabel(name)
                .setIcon(Icon.createWithBitmap(toBitmap(icon))).setIntent(intent).build();
        // A shortcut already pinned under this id, even one disabled by removeShortcut, is
        // re-enabled and given the new label and icon instead of being pinned a second time.
        for (ShortcutInfo pinned : manager.getPinnedShortcuts()) {
            if (pinned.getId().equals(pkg)) {
                manager.enableShortcuts(Collections.singletonList(pkg));
                manager.updateShortcuts(Collections.singletonList(info));
                return;
            }
        }
        // The launcher shows its own confirmation; null means no callback arrives when the pin
        // completes.
        manager.requestPinShortcut(info, null);
    }

    @Override
    public void removeShortcut(String pkg, String name, Drawable icon) {
        // a pinned shortcut can only be disabled by its app
        manager.disableShortcuts(Collections.singletonList(pkg));
        // Clears the mark that createShortcut set; together with the disable, this undoes that
        // method.
        setPrivateShortcut(pkg, 0);
    }

    /**
     * The private shortcut folder (ShortcutEntryActivity) lists the packages marked 1.
     */
    private void setPrivateShortcut(String pkg, int flag) {
        ContentValues values = new ContentValues();
        values.put("package_name", pkg);
        values.put("private_shortcut", flag);
        // Each call inserts package_name with the flag; how a repeated package is stored is up to
        // the provider behind MagicContract.Apps.CONTENT_URI.
        context.getContentResolver().insert(MagicContract.Apps.CONTENT_URI, values);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is used as it is, without scaling.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without a size, such as
        // a ColorDrawable; clamping to 1 keeps createBitmap from rejecting the size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
