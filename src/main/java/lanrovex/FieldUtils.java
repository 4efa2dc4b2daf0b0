package lanrovex;

import java.lang.reflect.Field;

/**
 * Field lookups, reads and writes by reflection.
 */
public final class FieldUtils {

    /**
     * The field of that name declared by the class or one of its superclasses, made accessible when
     * forceAccess is set, or null when there is none.
     */
    public static Field findField(Class<?> cls, String name, boolean forceAccess) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                if (forceAccess) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    public static Field getField(Class<?> cls, String name) {
        return findField(cls, name, true);
    }

    public static Object readField(Field field, Object target) throws IllegalAccessException {
        field.setAccessible(true);
        return field.get(target);
    }

    public static void writeField(Field field, Object target, Object value) throws IllegalAccessException {
        field.setAccessible(true);
        field.set(target, value);
    }
}
