package lanrovex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.dralerio.droidplugin.PluginApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the plugin notifications that are showing, per package, with the settings each was posted
 * under.
 */
final class NotificationController {

    private static final NotificationController instance = new NotificationController();
    private final Map<String, NotificationState> states = new HashMap<String, NotificationState>();

    static NotificationController getInstance() {
        return instance;
    }

    /**
     * The settings the notification is posted under: the importance of its channel on the host. Null
     * when there is no such channel.
     */
    NotificationState.Entry getConfig(Notification notification, String pkg) {
        Context host = PluginApplication.getAppContext();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || host == null || notification.getChannelId() == null) {
            return null;
        }
        NotificationChannel channel = host.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId());
        return channel == null ? null : new NotificationState.Entry(pkg, channel.getImportance());
    }

    synchronized void bindRecord(NotificationRecord record, NotificationState.Entry config) {
        if (record != null && config != null) {
            state(config.pkg).posted.put(record.key, config);
        }
    }

    synchronized void onCanceled(String pkg, String key) {
        state(pkg).posted.remove(key);
    }

    private NotificationState state(String pkg) {
        NotificationState state = states.get(pkg);
        if (state == null) {
            state = new NotificationState();
            states.put(pkg, state);
        }
        return state;
    }
}
