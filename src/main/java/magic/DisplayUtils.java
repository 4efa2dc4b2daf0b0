/*
 * Static helpers that pass straight through to Context.getString, Toast.makeText(...).show() and
 * DensityUtils.dip2px, adding no checks of their own.
 */
package magic;

import android.content.Context;
import android.widget.Toast;

/**
 * Strings, toasts and dp sizes for the password screens' widgets.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * duration takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG, as Toast.makeText expects.
     */
    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToastRes(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static int dipToPx(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }
}
