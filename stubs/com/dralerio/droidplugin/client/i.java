/*
 * Stand-in for the plugin engine's notification record store (outside code that no registry serves). Each
 * plugin notification gets a record with a tag and id of its own, so that notifications of several plugins
 * posted under the host's package don't replace each other.
 */
package com.dralerio.droidplugin.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lanrovex.NotificationRecord;

public final class i {

    private static final i instance = new i();

    private final Map<String, NotificationRecord> records = new HashMap<String, NotificationRecord>();
    private int nextId = 1;

    public static i a() {
        return instance;
    }

    private static String key(String pkg, int id, String tag) {
        return pkg + "|" + tag + "|" + id;
    }

    public synchronized NotificationRecord a(String pkg, int id, String tag, int flags, int importance) {
        String key = key(pkg, id, tag);
        NotificationRecord record = records.get(key);
        if (record == null) {
            record = new NotificationRecord(pkg + ":" + (tag == null ? "" : tag), nextId++, key);
            records.put(key, record);
        }
        return record;
    }

    public synchronized NotificationRecord a(String pkg, int id, String tag) {
        return records.get(key(pkg, id, tag));
    }

    public synchronized void a(String pkg) {
        for (Iterator<String> it = records.keySet().iterator(); it.hasNext(); ) {
            if (it.next().startsWith(pkg + "|")) {
                it.remove();
            }
        }
    }
}
