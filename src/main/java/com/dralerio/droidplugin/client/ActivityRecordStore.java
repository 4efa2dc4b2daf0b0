package com.dralerio.droidplugin.client;

import android.content.pm.ActivityInfo;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Plugin activities by their window token, each with the stub entry it was launched into and the
 * plugin activity it stands for. The engine fills it as it maps a plugin launch onto a stub.
 */
public final class ActivityRecordStore {

    private static final Map<IBinder, Record> records = new HashMap<IBinder, Record>();

    public static final class Record {
        public ActivityInfo stubInfo;
        public ActivityInfo targetInfo;
    }

    public static synchronized Record get(IBinder token) {
        return records.get(token);
    }

    public static synchronized void remove(Record record) {
        records.values().remove(record);
    }
}
