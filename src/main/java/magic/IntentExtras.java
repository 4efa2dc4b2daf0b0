package magic;

import android.content.Intent;

public final class IntentExtras {

    private IntentExtras() {
    }

    /** The extra of that key, or null where the intent has none or its extras cannot be read. */
    public static Object getExtra(Intent intent, String key) {
        try {
            return intent.getExtras() == null ? null : intent.getExtras().get(key);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
