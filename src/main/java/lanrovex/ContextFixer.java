package lanrovex;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.dralerio.droidplugin.PluginApplication;

import java.lang.reflect.Field;

/**
 * Points a plugin's contexts at the host package, which is the one the system knows this process by.
 */
public final class ContextFixer {

    public static void fixContext(Context context) {
        Context host = PluginApplication.getAppContext();
        if (host != null) {
            writeBaseField(context, "mBasePackageName", host.getPackageName());
        }
    }

    /**
     * The process's first application context gets the given package as its op package.
     */
    public static void fixOpPackageName(String pkg) {
        Application application = ActivityThread.currentApplication();
        if (application != null) {
            writeBaseField(application, "mOpPackageName", pkg);
        }
    }

    // Writes a String field of the ContextImpl under the wrappers, when it holds another package.
    private static void writeBaseField(Context context, String name, String pkg) {
        Context base = context;
        while (base instanceof ContextWrapper && ((ContextWrapper) base).getBaseContext() != null) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        Field field = FieldUtils.findField(base.getClass(), name, true);
        try {
            Object value = field == null ? null : field.get(base);
            if (value instanceof String && !pkg.equals(value)) {
                field.set(base, pkg);
            }
        } catch (IllegalAccessException ignored) {
        }
    }
}
