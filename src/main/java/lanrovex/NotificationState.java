package lanrovex;

import java.util.HashMap;
import java.util.Map;

/**
 * One package's posted notifications, by record key, with the settings each was posted under.
 */
final class NotificationState {

    final Map<String, Entry> posted = new HashMap<String, Entry>();

    static final class Entry {
        final String pkg;
        final int importance;

        Entry(String pkg, int importance) {
            this.pkg = pkg;
            this.importance = importance;
        }
    }
}
