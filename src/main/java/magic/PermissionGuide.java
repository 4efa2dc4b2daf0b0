/*
 * Opens the system's details screen for this package so the user can grant its permissions.
 */
package magic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.qihoo.magic.DockerApplication;

/**
 * Opens the system's settings of this app, where its permissions are granted.
 */
public final class PermissionGuide {

    private PermissionGuide() {
    }

    public static void open() {
        Context context = DockerApplication.getAppContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // The application context is no Activity, so starting an activity from it needs a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
