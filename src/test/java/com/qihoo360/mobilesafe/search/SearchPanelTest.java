/*
 * Tests for the search panel on the main activity. Tapping the bar shows a grid of apps installed
 * in the plugin manager, minus black-listed ones. Typing narrows this to matching apps followed by
 * a store row and a web row. Tapping a row launches the app through the plugin manager, opens the
 * browser or sends a market search. A phone app not yet added can be added and then launched.
 * Hotwords fetched from a local HTTP feed become the bar's hint and clickable chips. setUp fills
 * the process-wide plugin manager and tearDown empties it. Apps load on a worker thread, so
 * openSearch and waitFor poll while idling the main looper.
 */
package com.qihoo360.mobilesafe.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.doubleopen.cjskms.R;
import com.qihoo.lanrovex.LanroVex;
import com.qihoo.lanrovex.MSPluginManager;
import com.qihoo.magic.BrowserActivity;
import com.qihoo.magic.MainActivity;
import com.qihoo.magic.databases.MagicContract;
import com.qihoo360.mobilesafe.ipcpref.Pref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import hotword.HotwordServer;
import magic.IconStoreFactory;

@RunWith(RobolectricTestRunner.class)
public class SearchPanelTest {

    // An APK on the machine whose manifest has a launcher activity: the build's own resource package.
    private static final String APK = new File("target/resources.ap_").getAbsolutePath();

    private MainActivity activity;
    private SearchPanel panel;

    @Before
    public void setUp() {
        // The plugin manager is shared by the whole test process, which is why tearDown removes
        // every package.
        MSPluginManager pm = LanroVex.pluginManager();
        // A real APK file, whose launcher activity turns out to be MainActivity in the launch
        // test.
        pm.installPackage(APK, 0, null, 0);
        // Packages installed from PackageInfo objects built by app(), each with only a name and a
        // label.
        pm.installPackageFromSys(app("com.example.maps", "Maps"), 0, null);
        pm.installPackageFromSys(app("com.example.mail", "Mail"), 0, null);
        pm.installPackageFromSys(app("com.magic.assistant", "Assistant"), 0, null); // listed in black_list.dat
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        panel = activity.findViewById(R.id.search_panel);
    }

    // The plugin manager lives as long as the test process: each test leaves it as it found it.
    @After
    public void tearDown() {
        // Deletes every installed package, including the APK, so each test starts from an empty
        // manager.
        for (PackageInfo info : LanroVex.pluginManager().getInstalledPackages(0, 0)) {
            LanroVex.pluginManager().deletePackage(info.packageName, 0, null, 0);
        }
    }

    @Test
    public void barOpensGridOfThePluginAppsWithoutTheBlackListedOne() {
        assertTrue(panel.findViewById(R.id.search_text_view).isShown());
        openSearch();
        assertTrue(panel.findViewById(R.id.search_text_edit).isShown());
        ListAdapter grid = ((GridView) panel.findViewById(R.id.apps_grid)).getAdapter();
        // 3 = the APK's app plus Maps and Mail; Assistant is left out.
        assertEquals(3, grid.getCount());
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) {
            // A null convertView makes the adapter build a new item view each time.
            names.append(((SearchAppItemView) grid.getView(i, null, null)).appName.getText()).append(' ');
        }
        assertTrue(names.toString(), names.toString().contains("Maps") && names.toString().contains("Mail")
                && !names.toString().contains("Assistant"));

        // Cancel brings back the bar and hides the grid container.
        panel.findViewById(R.id.cancel_text).performClick();
        assertTrue(panel.findViewById(R.id.search_text_view).isShown());
        assertTrue(!panel.findViewById(R.id.default_app_grid_container).isShown());
    }

    @Test
    public void typedNameLeavesThatAppWhoseTapLaunchesItThroughThePluginManager() {
        openSearch();
        // "MAG" in upper case still matches "Magic", so matching ignores case. The rows are the
        // app, then store, then web.
        ListView results = type("MAG");
        assertEquals(3, results.getAdapter().getCount());
        assertEquals("Magic", row(results, 0).appName.getText().toString());
        assertEquals(activity.getString(R.string.search_store), row(results, 1).appName.getText().toString());
        assertEquals(activity.getString(R.string.search_web), row(results, 2).appName.getText().toString());

        // The tap launches through the plugin manager with a launcher-category intent and
        // collapses the panel back to the bar.
        row(results, 0).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(panel.findViewById(R.id.search_text_view).isShown());
    }

    @Test
    public void storeRowSendsTheMarketSearchAndWebRowOpensTheWebPage() {
        openSearch();
        // No app matches "ma p", so row 0 is the store and row 1 the web row; the space is sent
        // percent-encoded as %20.
        row(type("ma p"), 1).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://search.example/search/index/?kw=ma%20p", web.getDataString());

        // The tap collapsed the panel, so the search is opened again.
        openSearch();
        ListView results = type("zzz");
        // With no matching app only the store and web rows remain, and the store row is first.
        assertEquals(2, results.getAdapter().getCount());
        row(results, 0).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=zzz", store.getDataString());
    }

    @Test
    public void typingBeforeTheAppsLoadDoesNotCrash() {
        // A panel built directly, whose apps have not loaded yet; typing must still show the
        // result container.
        SearchPanel early = new SearchPanel(activity);
        early.findViewById(R.id.search_text_view).performClick();
        ((TextView) early.findViewById(R.id.search_text_edit)).setText("Ma");
        assertEquals(View.VISIBLE, early.findViewById(R.id.search_result_container).getVisibility());
    }

    @Test
    public void phoneAppIsOfferedThenAddedWithItsShortcutAndThenLaunched() {
        // These exist only in the Android package manager, not the plugin manager. The activity is
        // rebuilt so its panel sees them.
        phoneApp("com.example.camera", "Camera");
        phoneApp("com.example.calendar", "Calendar");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        panel = activity.findViewById(R.id.search_panel);
        openSearch();
        ListView results = type("ca");
        // 4 = Camera and Calendar plus the store and web rows; no plugin app name contains "ca".
        assertEquals(4, results.getAdapter().getCount());
        assertEquals("Calendar", find(results, "Calendar").appName.getText().toString());
        SearchAppRowView camera = find(results, "Camera");
        // A hidden superscript marks an app that has not been added yet.
        assertEquals(View.GONE, camera.superscript.getVisibility());

        // Adding installs the package into the plugin manager, creates a shortcut in the icon
        // store and inserts one Apps row flagged private_shortcut=1.
        camera.performClick();
        assertNotNull(LanroVex.pluginManager().getPackageInfo("com.example.camera", 0, 0));
        assertTrue(IconStoreFactory.create(activity).hasShortcut("com.example.camera"));
        Cursor folder = activity.getContentResolver().query(MagicContract.Apps.CONTENT_URI, null,
                "package_name=? AND private_shortcut=1", new String[]{"com.example.camera"}, null);
        assertEquals(1, folder.getCount());
        folder.close();

        openSearch();
        // The added state shows up asynchronously, so each check retypes and rebuilds the row
        // until the superscript appears.
        waitFor(() -> find(type("ca"), "Camera").superscript.getVisibility() == View.VISIBLE);
        // Once added, tapping launches the app's own ".Main" activity.
        find(type("ca"), "Camera").performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.camera.Main", started.getComponent().getClassName());
    }

    @Test
    public void hotwordsFromTheFeedBecomeTheHintAndChipsThatOpenTheirSearch() throws Exception {
        // A temporary feed file holding two hotwords, each with a title and a keyword.
        File feed = File.createTempFile("hotwords", ".json");
        Files.write(feed.toPath(), "[{\"title\":\"Rain today\",\"keyword\":\"rain\"},{\"title\":\"Cup final\",\"keyword\":\"cup\"}]"
                .getBytes(StandardCharsets.UTF_8));
        HotwordServer server = new HotwordServer(feed);
        // The URL returned by the started server is stored before the panel is built, so the panel
        // reads it when created.
        Pref.getDefaultSharedPreferences().edit().putString(HotwordProvider.KEY_FEED_URL, server.start()).commit();
        try {
            SearchPanel hot = new SearchPanel(activity);
            TextView bar = hot.findViewById(R.id.search_text_view);
            // The hint becomes the first hotword's title once the feed is fetched.
            waitFor(() -> "Rain today".equals(String.valueOf(bar.getHint())));
            bar.performClick();
            assertTrue(hot.findViewById(R.id.hotwords).getVisibility() == View.VISIBLE);
            ListAdapter chips = ((GridView) hot.findViewById(R.id.hotwords_grid)).getAdapter();
            assertEquals(2, chips.getCount());
            // Chip 1 is the second hotword; its search uses the keyword "cup", not the title.
            chips.getView(1, null, null).performClick();
            Intent chip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("http://search.example/search/index/?kw=cup", chip.getDataString());

            // The keyboard's search on empty text searches the hint.
            bar.performClick();
            ((SearchEditText) hot.findViewById(R.id.search_text_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Intent hint = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), hint.getComponent().getClassName());
            assertEquals("http://search.example/search/index/?kw=Rain%20today", hint.getDataString());
        } finally {
            // The URL is removed and the server stopped even on failure, so later panels do not
            // see this feed.
            Pref.getDefaultSharedPreferences().edit().remove(HotwordProvider.KEY_FEED_URL).commit();
            server.stop();
        }
    }

    /**
     * Only the package name and the non-localized label are filled; the label is the name the
     * panel shows.
     */
    private static PackageInfo app(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        return info;
    }

    /**
     * Registers a ".Main" activity with a MAIN/LAUNCHER filter, so queries for launcher activities
     * return this package.
     */
    private void phoneApp(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.installPackage(app(pkg, label));
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, filter);
    }

    /**
     * Returns the first row whose name equals the text exactly, or fails the test.
     */
    private static SearchAppRowView find(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(row(list, i).appName.getText().toString())) {
                return row(list, i);
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    // The apps load on a worker thread: opens the search once the grid can be built.
    private void openSearch() {
        // Each attempt opens the search; if the grid has no adapter yet, it cancels so the next
        // attempt again starts from the bar.
        waitFor(() -> {
            panel.findViewById(R.id.search_text_view).performClick();
            if (((GridView) panel.findViewById(R.id.apps_grid)).getAdapter() != null) {
                return true;
            }
            panel.findViewById(R.id.cancel_text).performClick();
            return false;
        });
    }

    private ListView type(String text) {
        ((TextView) panel.findViewById(R.id.search_text_edit)).setText(text);
        // Typing must show the result container; the result list inside it is returned.
        assertTrue(panel.findViewById(R.id.search_result_container).isShown());
        return panel.findViewById(R.id.result_list);
    }

    private static SearchAppRowView row(ListView list, int position) {
        // A new row view is built on each call with the list as parent, so two calls give two
        // different view objects.
        return (SearchAppRowView) list.getAdapter().getView(position, null, list);
    }

    /**
     * Up to 500 tries of 10 ms, about 5 s. The main looper is idled before each check, so results
     * the worker posted to it are handled first.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
