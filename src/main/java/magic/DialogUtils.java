package magic;

import android.app.Dialog;

public final class DialogUtils {

    private DialogUtils() {
    }

    /** Dismisses a dialog that is showing; a window already gone is no error. */
    public static void dismissSafely(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
            }
        }
    }
}
