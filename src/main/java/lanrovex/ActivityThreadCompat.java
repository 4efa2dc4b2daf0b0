/*
 * Reaches the process's ActivityThread by reflection, passing each lookup or call failure to the
 * caller as a checked exception.
 */
package lanrovex;

import java.lang.reflect.InvocationTargetException;

/**
 * Reaches the hidden android.app.ActivityThread by reflection.
 */
public final class ActivityThreadCompat {

    public static Class<?> activityThreadClass() throws ClassNotFoundException {
        return Class.forName("android.app.ActivityThread");
    }

    public static Object currentActivityThread()
            throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // The empty array makes MethodUtils pick a declared static method of that name with no
        // parameters.
        return MethodUtils.invokeStaticMethod(activityThreadClass(), "currentActivityThread", new Object[0]);
    }
}
