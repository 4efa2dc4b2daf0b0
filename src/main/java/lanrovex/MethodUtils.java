package lanrovex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Method calls by reflection.
 */
public final class MethodUtils {

    /**
     * Calls the static method of that name declared by the class that takes as many parameters as
     * args holds.
     */
    public static Object invokeStaticMethod(Class<?> cls, String name, Object[] args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        for (Method method : cls.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }
}
