/*
 * Maps each live plugin activity to a Record holding its stub and target ActivityInfo and its
 * latest intent. onCreated or onNewIntent fill the map, onDestroyed empties it, and every access
 * synchronizes on the class.
 */
package lanrovex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, for each live plugin activity, the stub entry it runs in and the plugin activity it stands for.
 */
public final class ActivityTracker {

    /**
     * Entries stay until onDestroyed removes them, so each onCreated needs a matching onDestroyed
     * or the activity stays referenced.
     */
    private static final Map<Activity, Record> records = new HashMap<Activity, Record>();

    public static final class Record {
        public final ActivityInfo stubInfo;
        public final ActivityInfo targetInfo;
        /**
         * Not final, because onNewIntent replaces it on an existing record.
         */
        public Intent intent;

        Record(ActivityInfo stubInfo, ActivityInfo targetInfo, Intent intent) {
            this.stubInfo = stubInfo;
            this.targetInfo = targetInfo;
            this.intent = intent;
        }
    }

    public static synchronized void onCreated(Activity activity, ActivityInfo stubInfo, ActivityInfo targetInfo) {
        records.put(activity, new Record(stubInfo, targetInfo, activity.getIntent()));
    }

    public static synchronized void onNewIntent(Activity activity, ActivityInfo stubInfo, ActivityInfo targetInfo, Intent intent) {
        Record record = records.get(activity);
        // An intent for an activity that onCreated never saw still creates a record, using the
        // passed intent rather than getIntent().
        if (record == null) {
            records.put(activity, new Record(stubInfo, targetInfo, intent));
        } else {
            record.intent = intent;
        }
    }

    public static synchronized void onDestroyed(Activity activity) {
        records.remove(activity);
    }

    public static synchronized Record getRecord(Activity activity) {
        return records.get(activity);
    }
}
