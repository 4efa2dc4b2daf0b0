/*
 * Binds and fetches a view through the DataInterface from ChargeScreenConfig. Both methods pass
 * the same fixed pair 22 and 4, so getView returns the view that bindView set up. When no
 * interface is set, bindView does nothing and getView returns null.
 */
package magic;

import android.content.Context;
import android.view.View;

import com.qihoo360.chargescreensdk.ChargeScreenConfig;

public class SceneViewFacade {
    
    private static final String tag = SceneViewFacade.class.getSimpleName();
    
    public static void bindView(Context appContext, DataInterface.Listener listener) {
        DataInterface dataInterface = ChargeScreenConfig.getDataInterface();
        if (dataInterface != null) {
            dataInterface.bindView(appContext, 22, 4, listener);
        }
    }
    
    public static View getView(Context appContext) {
        DataInterface dataInterface = ChargeScreenConfig.getDataInterface();
        if (dataInterface != null) {
            return dataInterface.getView(appContext, 22, 4);
        } else {
            return null;
        }
    }
}
