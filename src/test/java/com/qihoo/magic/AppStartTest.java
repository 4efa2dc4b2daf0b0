/*
 * Robolectric tests of app start. The application object must be a DockerApplication and also the
 * static app context, and the main screen must show its title. A second test installs a package,
 * clicks main-screen entries and checks the screen each one starts. It then raises the points red
 * dot and checks that opening the points wall hides it.
 */
package com.qihoo.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import com.doubleopen.cjskms.R;
import com.qihoo.lanrovex.LanroVex;
import com.qihoo.magic.points.PointsManager;
import com.qihoo.magic.points.PointsWallActivity;
import com.qihoo.magic.ui.DisguiseIconActivity;
import com.qihoo360.mobilesafe.newssdk.NewsPageActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndShowsMainScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DockerApplication);
        assertSame(RuntimeEnvironment.getApplication(), DockerApplication.getAppContext());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.main_title));
        assertTrue(activity.findViewById(R.id.main_title).isShown());
    }

    @Test
    public void entriesOpenTheirScreensAndTheOpenedWallClearsThePointsDot() {
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        // A package installed for user 0 must appear in the list that the disguise screen receives
        // as addedDataList.
        LanroVex.pluginManager().installPackageFromSys(maps, 0, null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent disguise = open(activity, R.id.main_disguise, DisguiseIconActivity.class);
        assertTrue(disguise.getStringArrayListExtra("addedDataList").contains("com.example.maps"));
        open(activity, R.id.main_private_folder, ShortcutEntryActivity.class);
        open(activity, R.id.main_news, NewsPageActivity.class);

        // Turning uninstall defence off is expected to show the dot. The main looper runs 500 ms
        // ahead so that tasks posted with a delay up to that run before the check.
        PointsManager.onUninstallDefenceEnabled(false);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        View dot = activity.findViewById(R.id.points_red_dot);
        assertTrue(dot.isShown());
        Intent wall = open(activity, R.id.main_points, PointsWallActivity.class);
        // The wall screen is built from the intent the entry started, and idling lets its work
        // reach the dot on the main screen, which is still the same view object.
        Robolectric.buildActivity(PointsWallActivity.class, wall).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, dot.getVisibility());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks only the screen
     * started by this click; the intent is returned for further checks.
     */
    private static Intent open(MainActivity activity, int entry, Class<?> screen) {
        activity.findViewById(entry).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }
}
