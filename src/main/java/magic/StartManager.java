package magic;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.qihoo.magic.DockerApplication;

/**
 * The state of the app's start items: 1 when the system lets the app do it, 0 otherwise. Item 12 (run in
 * the background) is allowed while the app is exempt from battery optimisation; the system offers no
 * query for item 11 (auto start), which stays 0.
 */
public final class StartManager {

    private static final StartManager INSTANCE = new StartManager();

    private StartManager() {
    }

    public static StartManager getInstance() {
        return INSTANCE;
    }

    public int getItemState(int item) {
        Context context = DockerApplication.getAppContext();
        if (item == 12 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm.isIgnoringBatteryOptimizations(context.getPackageName()) ? 1 : 0;
        }
        return 0;
    }
}
