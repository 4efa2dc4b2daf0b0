package magic;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * The one-shot background of the charging screen: an image file stored under the app's files,
 * with the key of the workflow that stored it.
 */
public class BackgroundHelper {

    private static File file(Context context) {
        return new File(context.getFilesDir(), "chargescreen_background");
    }

    public static Drawable loadBackground(Context context) {
        File file = file(context);
        return file.exists() ? Drawable.createFromPath(file.getPath()) : null;
    }

    public static String getBackgroundKey(Context context) {
        return context.getSharedPreferences(ChargeSettings.PREFS, Context.MODE_PRIVATE).getString("background_key", "");
    }

    public static void clearBackground(Context context) {
        file(context).delete();
        context.getSharedPreferences(ChargeSettings.PREFS, Context.MODE_PRIVATE).edit().remove("background_key").apply();
    }
}
