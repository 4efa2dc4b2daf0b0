/*
 * Forwards showScene to the NewsViewInterface from ChargeScreenConfig, and does nothing when none
 * is set.
 */
package magic;

import android.content.Context;

import com.qihoo360.chargescreensdk.ChargeScreenConfig;

public class SceneFacade {
    
    public static void showScene(Context context, int scene, NewsViewInterface.Listener listener) {
        NewsViewInterface newsViewInterface = ChargeScreenConfig.getNewsViewInterface();
        if (newsViewInterface != null) {
            newsViewInterface.showScene(context, scene, listener);
        }
    }
}
