package lanrovex;

/**
 * A plugin notification as the host posts it: the tag and id sent to the system, and the key it is
 * known by.
 */
public final class NotificationRecord {

    public final String tag;
    public final int id;
    public final String key;

    public NotificationRecord(String tag, int id, String key) {
        this.tag = tag;
        this.id = id;
        this.key = key;
    }
}
