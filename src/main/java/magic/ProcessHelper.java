/*
 * Tells whether the running process is the main one by finding its own pid among the running
 * processes and comparing that process's name with the package name.
 */
package magic;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.qihoo.magic.DockerApplication;

public final class ProcessHelper {

    private ProcessHelper() {
    }

    /** Whether this is the app's main process, the one named after the package. */
    public static boolean isMainProcess() {
        Context context = DockerApplication.getAppContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        // If the own pid isn't listed, the process counts as not the main one.
        return false;
    }
}
