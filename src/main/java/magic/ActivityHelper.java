package magic;

import android.app.Activity;

public class ActivityHelper {

    /**
     * A closed screen takes no more frame messages.
     */
    public static void release(Activity activity) {
        FrameHelper.removeHandlerListener(activity);
    }
}
