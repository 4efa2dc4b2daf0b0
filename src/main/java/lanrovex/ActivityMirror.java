package lanrovex;

import android.app.Activity;

import java.lang.reflect.Field;

/**
 * Hidden fields of android.app.Activity.
 */
public final class ActivityMirror {

    public static final FieldRef mToken = new FieldRef(Activity.class, "mToken");

    /**
     * One hidden field; get gives null when it can't be read.
     */
    public static final class FieldRef {
        private final Field field;

        FieldRef(Class<?> cls, String name) {
            field = FieldUtils.findField(cls, name, true);
        }

        public Object get(Object target) {
            try {
                return field == null ? null : field.get(target);
            } catch (IllegalAccessException e) {
                return null;
            }
        }
    }
}
