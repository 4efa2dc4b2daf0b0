/*
 * Feeds PendantManager and NewsSourceConfig their config files under Robolectric and checks what
 * they answer. Each pendant test writes JSON to the cache directory and broadcasts a download
 * event naming it, for the receiver registered in setUp to handle. shouldShowPendant then follows
 * the enabled flag, the time window in seconds and the file's name. The news test writes its file
 * into the app's files directory and calls refresh to reread it.
 */
package magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PendantManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws ReflectiveOperationException {
        // The receiver is kept in a static field that outlives each test's application: hand it this one.
        Field receiver = PendantManager.class.getDeclaredField("updateReceiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
        PendantManager.registerUpdateReceiver(app);
    }

    @After
    public void tearDown() {
        PendantManager.unregisterUpdateReceiver(app);
    }

    /**
     * Writes json to fileName, then broadcasts a SilentUpdateEvent with that name and path under
     * the action and extra key the receiver is expected to handle.
     */
    private void deliver(String fileName, String json) throws IOException {
        File file = new File(app.getCacheDir(), fileName);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(json);
        }
        SilentUpdateEvent event = new SilentUpdateEvent();
        event.fileName = fileName;
        event.filePath = file.getPath();
        app.sendBroadcast(new Intent("ACTION_SILENCE_UPDATE_ON_FILE_DOWNLOADED")
                .putExtra("KEY_SILENCE_UPDATE_ON_FILE_DOWNLOADED", event));
        // Robolectric queues the broadcast on the main looper, so idling it runs the receiver
        // before deliver returns.
        ShadowLooper.idleMainLooper();
    }

    /**
     * start and end are in seconds, like the callers' now: now-60 to now+60 is a two-minute window
     * around the present.
     */
    private static String pendant(boolean enabled, long start, long end) {
        return "{\"pendant\":{\"enabled\":" + enabled + ",\"start_time\":" + start + ",\"end_time\":" + end
                + ",\"type\":1,\"url\":\"http://127.0.0.1/p\"}}";
    }

    @Test
    public void pendantFollowsTheDeliveredCloudConfig() throws IOException {
        long now = System.currentTimeMillis() / 1000;
        assertFalse(PendantManager.shouldShowPendant(app));

        deliver("cloud_config.json", pendant(true, now - 60, now + 60));
        assertTrue(PendantManager.shouldShowPendant(app));
        assertEquals("http://127.0.0.1/p", PendantPrefs.getUrl());

        // Delivering the same file again with enabled false replaces the earlier config and hides
        // the pendant.
        deliver("cloud_config.json", pendant(false, now - 60, now + 60));
        assertFalse(PendantManager.shouldShowPendant(app));
    }

    @Test
    public void pendantOutsideItsTimeWindowOrFromAnotherFileIsNotShown() throws IOException {
        long now = System.currentTimeMillis() / 1000;
        // Only cloud_config.json is taken, so the same valid pendant under another name stays
        // hidden.
        deliver("other_config.json", pendant(true, now - 60, now + 60));
        assertFalse(PendantManager.shouldShowPendant(app));

        // A window from now+60 to now+120 has not begun yet, so the enabled pendant is hidden.
        deliver("cloud_config.json", pendant(true, now + 60, now + 120));
        assertFalse(PendantManager.shouldShowPendant(app));
    }

    @Test
    public void newsSourceAnswersFromItsConfigFile() throws IOException {
        NewsSourceConfig config = NewsSourceConfig.getInstance();
        config.init();
        // With no file yet, news is off, the title falls back to News and ads stay enabled.
        assertFalse(config.isNewsAvailable());
        assertEquals("News", config.getMainTitle());
        assertTrue(CloudConfig.getInstance().isAdEnabled());

        try (FileWriter writer = new FileWriter(app.getFileStreamPath("newssrc_config.json"))) {
            writer.write("{\"enable\":true,\"startTime\":-1,\"endTime\":-1,\"newsSrcUrl\":\"http://127.0.0.1/news\","
                    + "\"mainPageNewsTitleEN\":\"Today\"}");
        }
        // refresh rereads the file, so the url and main title now come from it.
        config.refresh();
        assertTrue(config.isNewsAvailable());
        assertEquals("http://127.0.0.1/news", config.getNewsUrl());
        assertEquals("Today", config.getMainTitle());
    }
}
