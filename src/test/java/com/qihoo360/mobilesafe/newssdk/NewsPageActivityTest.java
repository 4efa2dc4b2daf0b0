/*
 * Tests for the news page. It is opened through its launcher and lists the titles of a JSON feed
 * file written under the app's files directory. Pull-to-refresh reloads that file, and every load
 * sends a local refresh-success broadcast. setUp records each broadcast in arrival order, and
 * awaitRefreshes polls for them because loading finishes off the main thread and is only delivered
 * when the main looper is idled. Other tests cover an initial template passed to the launcher, the
 * back button, parsing of channel config JSON, and a helper that relays refresh broadcasts as
 * Messages at most once per time window.
 */
package com.qihoo360.mobilesafe.newssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.widget.ListView;

import com.doubleopen.cjskms.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import magic.RefreshBroadcastHelper;
import magic.RefreshListener;

@RunWith(RobolectricTestRunner.class)
public class NewsPageActivityTest {

    private Application app;
    /**
     * Filled by the receiver in arrival order; index 0 is the load done at launch.
     */
    private final List<Intent> refreshes = new ArrayList<Intent>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes.add(intent);
            }
        }, new IntentFilter("com.qihoo360.newssdk.REFRESH_SUCCESS"));
    }

    @Test
    public void launchListsFeedAndPullRefreshShowsNewItem() throws Exception {
        writeFeed(3);
        NewsPageActivity page = launch(new Bundle());
        ListView list = (ListView) page.findViewById(R.id.embed_list_view);
        awaitRefreshes(1);
        assertEquals(3, list.getCount());
        // Titles are numbered from 0, so position 2 holds "news 2".
        assertEquals("news 2", list.getItemAtPosition(2));

        writeFeed(4);
        // A 400 px pull is long enough to start a refresh; the 20 px pull in a later test is not.
        pull(list, 400);
        awaitRefreshes(2);
        assertEquals(4, list.getCount());
        Intent refresh = refreshes.get(1);
        // The size extra carries the number of items loaded, 4 after the feed grew.
        assertEquals(4, refresh.getIntExtra("size", 0));
        assertEquals(6505, refresh.getIntExtra("scene", 0));
    }

    @Test
    public void refreshIsRelayedAsMessageAtMostOncePerWindow() throws Exception {
        final List<Message> messages = new ArrayList<Message>();
        // Reset before init so only this listener is attached and the window starts fresh.
        RefreshBroadcastHelper.unInit();
        RefreshBroadcastHelper.init(app);
        RefreshBroadcastHelper.addListener(new RefreshListener() {
            @Override
            public void onMessage(Message msg) {
                messages.add(msg);
            }
        });
        writeFeed(3);
        ListView list = (ListView) launch(new Bundle()).findViewById(R.id.embed_list_view);
        awaitRefreshes(1);
        assertEquals(1, messages.size());
        assertEquals(2, messages.get(0).what);
        assertEquals(3, messages.get(0).arg2);
        assertEquals(6505, ((Bundle) messages.get(0).obj).getInt("scene"));

        // This refresh comes inside the window of the first one, so it is broadcast but not
        // relayed and the count stays 1.
        pull(list, 400);
        awaitRefreshes(2);
        assertEquals(1, messages.size());
        // Waiting 1.5 s lets the window pass, so the next refresh is relayed as a second Message.
        Thread.sleep(1500);
        pull(list, 400);
        awaitRefreshes(3);
        assertEquals(2, messages.size());
        assertEquals(1, messages.get(1).arg1);
        RefreshBroadcastHelper.unInit();
    }

    @Test
    public void shortPullOrMissingFeedLeavesPageAsIs() throws Exception {
        // No feed is written here, so after 300 ms the list is still empty and no refresh was
        // broadcast.
        NewsPageActivity page = launch(new Bundle());
        ListView list = (ListView) page.findViewById(R.id.embed_list_view);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getCount());
        assertTrue(refreshes.isEmpty());

        writeFeed(2);
        // Too short a pull to refresh: the two-item feed now on disk is not loaded.
        pull(list, 20);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getCount());
    }

    @Test
    public void emptyFeedShowsEmptyPage() throws Exception {
        writeFeed(0);
        NewsPageActivity page = launch(new Bundle());
        awaitRefreshes(1);
        assertEquals(0, ((ListView) page.findViewById(R.id.embed_list_view)).getCount());
        // Default -1 tells a missing extra apart from a real size of 0.
        assertEquals(0, refreshes.get(0).getIntExtra("size", -1));
    }

    @Test
    public void templateHandedToLauncherIsListedFirst() throws Exception {
        writeFeed(1);
        Bundle bundle = new Bundle();
        // The template is passed as a JSON string under the launcher's extra key.
        bundle.putString("extra_key_initial_template", new JSONObject().put("title", "opened").put("scene", 1).toString());
        NewsPageActivity page = launch(bundle);
        ListView list = (ListView) page.findViewById(R.id.embed_list_view);
        awaitRefreshes(1);
        // 2 items are the template plus the single feed item, with the template first.
        assertEquals(2, list.getCount());
        assertEquals("opened", list.getItemAtPosition(0));
    }

    @Test
    public void backButtonClosesPage() throws Exception {
        NewsPageActivity page = launch(new Bundle());
        page.findViewById(R.id.set_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void channelConfigIsReadInOrderUntilAKeyIsMissing() throws Exception {
        // Every key present: "t" of "8:30" gives hour 8 and minute 30, and "o" of 5 gives 5 × 60 ×
        // 1000 = 300000 ms.
        NewsItemConfig full = new NewsItemConfig(new JSONObject(
                "{\"pid\":6503,\"sid\":1,\"a\":true,\"s\":1,\"c\":2,\"t\":\"8:30\",\"o\":5,\"n\":false}"));
        assertEquals(DisplayStyle.SCREEN, full.style);
        assertEquals(8, full.startHour);
        assertEquals(30, full.startMinute);
        assertEquals(300000, full.intervalMillis);
        assertTrue(full.notifyEnabledSet);
        // Keys are read in order and reading stops at the first missing one: "sid" is absent, so
        // enabled stays false although "a" is true.
        NewsItemConfig cut = new NewsItemConfig(new JSONObject("{\"pid\":6503,\"a\":true,\"s\":1}"));
        assertEquals(6503, cut.pid);
        assertFalse(cut.enabled);
        assertTrue(NewsSdkManager.getInstance().isEnabled(DisplayStyle.SCREEN));
    }

    /**
     * The launcher starts the activity through the application; its intent is captured and used to
     * build the activity, so the bundle's extras reach it.
     */
    private NewsPageActivity launch(Bundle bundle) {
        NewsPageLauncher.launch(app, bundle);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsPageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewsPageActivity.class, intent).setup().get();
    }

    /**
     * For count 3 this writes [{"title":"news 0"},{"title":"news 1"},{"title":"news 2"}]; count 0
     * writes [].
     */
    private void writeFeed(int count) throws Exception {
        StringBuilder feed = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            feed.append(i == 0 ? "" : ",").append("{\"title\":\"news ").append(i).append("\"}");
        }
        // The file name comes from a string resource; parent directories are created in case the
        // name includes any.
        File file = new File(app.getFilesDir(), app.getString(R.string.newssdk_feed_source));
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(feed.append("]").toString());
        }
    }

    /**
     * Down at y 10, move to 10 + d/2, up at 10 + d, at 0, 50 and 100 ms; for d = 400 that is 10,
     * 210 and 410.
     */
    private static void pull(ListView list, float distance) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 10 + distance / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
    }

    /**
     * Up to 500 tries of 10 ms, about 5 s, idling the main looper each time. The final check needs
     * an exact count, so an extra broadcast fails too.
     */
    private void awaitRefreshes(int count) throws InterruptedException {
        for (int i = 0; i < 500 && refreshes.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, refreshes.size());
    }
}
