/*
 * Exercises the shortcut folder screen under Robolectric. Each test seeds fake apps into the
 * shadow package manager and rows into the apps provider, starts the activity and drains the main
 * looper. It then reads grid cells built straight from the adapter. The tests expect only rows
 * with private_shortcut set to 1 to appear, in insertion order. A tap is checked by the intent it
 * starts, which goes through JumpBridge to the app's launcher activity. A long press turns on a
 * removal mode that the back key ends.
 */
package com.qihoo.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.doubleopen.cjskms.R;
import com.qihoo.magic.databases.MagicContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ShortcutEntryActivityTest {

    /**
     * Makes AsyncTask work run inline on the calling thread, so provider queries and deletes
     * finish before the asserts run instead of waiting on a background executor.
     */
    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Registers a fake installed app whose launcher activity is pkg + ".Main", then inserts its
     * provider row. privateShortcut is the value the grid filters on: the tests expect 1 to be
     * listed and 0 to be left out.
     */
    private static void addApp(String pkg, String label, int privateShortcut) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // The MAIN action plus the LAUNCHER category let a launcher query resolve to pkg.Main,
        // which is the component the click test expects as the jump target.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        ContentValues values = new ContentValues();
        values.put("package_name", pkg);
        values.put("private_shortcut", privateShortcut);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MagicContract.Apps.CONTENT_URI, values);
    }

    /**
     * setup() runs create, start and resume. The idle then runs work that was posted to the main
     * looper, such as the adapter refresh, before the test reads the grid.
     */
    private static ShortcutEntryActivity start() {
        ShortcutEntryActivity activity = Robolectric.buildActivity(ShortcutEntryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Builds a fresh cell with no convertView, so each call reflects the adapter's current state.
     * Callers must fetch the cell again after a state change, as the edit-mode test does.
     */
    private static View item(ShortcutEntryActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.grid_shortcut);
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * The label's id comes from the second R class, not the app's own R.
     */
    private static String label(View item) {
        return ((TextView) item.findViewById(com.qihoo360.newssdk.R.id.text)).getText().toString();
    }

    /**
     * Of the three rows, One and Three have private_shortcut 1 and Two has 0, so the count is 2
     * and the order follows insertion. The target extra holds the component in "package/class"
     * form.
     */
    @Test
    public void listsThePrivateAppsAndLaunchesThroughJumpBridge() {
        addApp("com.example.one", "One", 1);
        addApp("com.example.two", "Two", 0);
        addApp("com.example.three", "Three", 1);
        ShortcutEntryActivity activity = start();
        GridView grid = activity.findViewById(R.id.grid_shortcut);

        assertEquals(2, grid.getAdapter().getCount());
        View first = item(activity, 0);
        assertEquals("One", label(first));
        assertEquals("Three", label(item(activity, 1)));
        assertTrue(first.findViewById(R.id.picture).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_superscript).getVisibility());

        grid.performItemClick(first, 0, 0);
        Intent jump = shadowOf(activity).getNextStartedActivity();
        assertEquals(JumpBridge.class.getName(), jump.getComponent().getClassName());
        assertEquals("com.qihoo.magic.action.shortcut", jump.getAction());
        assertEquals("com.example.one/com.example.one.Main",
                jump.getStringExtra("com.dralerio.droidplugin.target.ComponentName"));

        // Only create() is run, and the bridge is already finishing afterwards. It hands the
        // stored component on as a new activity start.
        JumpBridge bridge = Robolectric.buildActivity(JumpBridge.class, jump).create().get();
        assertTrue(bridge.isFinishing());
        // Read from the application's shadow rather than the bridge's, because the start is
        // recorded on the app-wide instrumentation.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.one", "com.example.one.Main"), started.getComponent());
    }

    /**
     * A long press shows the remove badges. While they show, a tap starts nothing. Removing One
     * leaves Three at position 0, and the back key then hides the badges without closing the
     * screen.
     */
    @Test
    public void longPressThenRemoveLeavesOneAndBackEndsEditMode() {
        addApp("com.example.one", "One", 1);
        addApp("com.example.three", "Three", 1);
        ShortcutEntryActivity activity = start();
        GridView grid = activity.findViewById(R.id.grid_shortcut);
        assertEquals(View.INVISIBLE, item(activity, 0).findViewById(R.id.item_remove).getVisibility());

        grid.getOnItemLongClickListener().onItemLongClick(grid, item(activity, 0), 0, 0);
        // Fetched again after the long press, because cells reflect edit mode only when they are
        // rebuilt.
        View remove = item(activity, 0).findViewById(R.id.item_remove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        grid.performItemClick(item(activity, 1), 1, 1);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        remove.performClick();
        // Lets the delete and the re-query complete before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Three", label(item(activity, 0)));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.INVISIBLE, item(activity, 0).findViewById(R.id.item_remove).getVisibility());
        assertFalse(activity.isFinishing());
    }

    /**
     * A row whose package is not installed must get an empty label even when it reuses the One
     * cell as its convertView, so stale text must be overwritten. Clicking its remove button
     * without a long press first still leaves both rows.
     */
    @Test
    public void uninstalledPackageGetsABlankCellEvenInARecycledView() {
        addApp("com.example.one", "One", 1);
        ContentValues gone = new ContentValues();
        gone.put("package_name", "com.example.gone");
        gone.put("private_shortcut", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MagicContract.Apps.CONTENT_URI, gone);
        ShortcutEntryActivity activity = start();
        GridView grid = activity.findViewById(R.id.grid_shortcut);
        View cell = grid.getAdapter().getView(1, item(activity, 0), grid);
        assertEquals("", label(cell));
        cell.findViewById(R.id.item_remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getCount());
    }

    /**
     * With no rows the adapter count is 0, yet the grid itself stays shown rather than being
     * hidden.
     */
    @Test
    public void emptyProviderShowsAnEmptyFolder() {
        ShortcutEntryActivity activity = start();
        GridView grid = activity.findViewById(R.id.grid_shortcut);
        assertEquals(0, grid.getAdapter().getCount());
        assertTrue(grid.isShown());
    }
}
