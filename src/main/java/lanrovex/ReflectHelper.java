package lanrovex;

import java.lang.reflect.Field;

/**
 * Reads and writes an object's field by name.
 */
final class ReflectHelper {

    /**
     * The field's value, or null when the object has no such field.
     */
    static Object getFieldValue(Object target, String name) throws IllegalAccessException {
        Field field = target == null ? null : FieldUtils.findField(target.getClass(), name, true);
        return field == null ? null : field.get(target);
    }

    /**
     * Does nothing when the object has no such field.
     */
    static void setFieldValue(Object target, String name, Object value) throws IllegalAccessException {
        Field field = target == null ? null : FieldUtils.findField(target.getClass(), name, true);
        if (field != null) {
            field.set(target, value);
        }
    }
}
