/*
 * Answers plugin IPC calls: killApp force-kills the named package through the plugin manager and
 * reports true only when the kill count is above zero; getPackageName returns the host app's
 * package.
 */
package magic;

import com.dralerio.helper.Log;
import com.qihoo.magic.DockerApplication;
import com.qihoo.lanrovex.LanroVex;

public class KillAppsStub extends PluginServiceIpc.PluginServiceStub {
    private static final String TAG = KillAppsStub.class.getSimpleName();

    @Override
    public boolean killApp(String pkgName) {
        Log.d(TAG, "start to kill " + pkgName);
        return LanroVex.pluginManager().forceKillApps(pkgName, 0) > 0;
    }

    @Override
    public String getPackageName() {
        return DockerApplication.getAppContext().getPackageName();
    }
}
