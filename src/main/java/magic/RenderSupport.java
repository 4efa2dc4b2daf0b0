package magic;

import android.os.Build;

public class RenderSupport {

    /**
     * Custom-drawn ads need hardware-accelerated views with outlines (Lollipop).
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
