package magic;

import android.view.Window;
import android.view.WindowManager;

public class WindowUtil {

    /**
     * Full screen, over the lock screen, turning the screen on.
     */
    public static void setup(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
}
