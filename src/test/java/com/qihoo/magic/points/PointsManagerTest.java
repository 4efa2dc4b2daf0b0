/*
 * Drives the points system through PointsManager's static calls and through values written
 * straight into PointsPrefs. Results are checked on two screens: the red dot on the main screen
 * and the points wall. One-time tasks pay once and then switch from SOLID to GREY, so a second
 * call leaves the total unchanged. Wall rows are found by a tag equal to the task name. Their
 * status and summary texts are read through reflection on the fields statusView and summaryView.
 * Timed exchanges store their start under "<task>_exc" and "<task>_use" keys, and both run for 7
 * days.
 */
package com.qihoo.magic.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import com.doubleopen.cjskms.R;
import com.qihoo.magic.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PointsManagerTest {

    private static final int TASK_POINTS = 50; // uninstAvoid, setPwd and useDisguise in points_config.properties

    /**
     * The main screen is started first so that its dot can be watched changing. The first enable
     * pays 50 and greys the task, and the second enable adds nothing.
     */
    @Test
    public void uninstallProtectionPaysOnceAndLightsTheRedDot() {
        View dot = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.points_red_dot);
        assertEquals(View.GONE, dot.getVisibility());

        PointsManager.onUninstallDefenceEnabled(false);
        assertEquals(TASK_POINTS, PointsManager.getTotalPoints());
        assertEquals(PointsTaskState.GREY, PointsManager.getTaskState("uninstAvoid"));
        // The dot changes only after the main looper advances, so the update is posted rather than
        // applied during the call.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, dot.getVisibility());

        PointsManager.onUninstallDefenceEnabled(false);
        assertEquals(TASK_POINTS, PointsManager.getTotalPoints());
    }

    /**
     * updateRedDot stores a flag that a newly started main screen reads: true gives VISIBLE and
     * false gives GONE.
     */
    @Test
    public void mainScreenStartsWithTheStoredBadge() {
        PointsManager.updateRedDot(true);
        assertEquals(View.VISIBLE, startMainScreenDot().getVisibility());
        PointsManager.updateRedDot(false);
        assertEquals(View.GONE, startMainScreenDot().getVisibility());
    }

    /**
     * Drains posted work so the stored badge is applied before the dot is returned.
     */
    private static View startMainScreenDot() {
        View dot = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.points_red_dot);
        ShadowLooper.idleMainLooper();
        return dot;
    }

    /**
     * Each task starts SOLID and pays 50 only on its first call. The total goes 50, 50, 100, 100
     * across the four calls.
     */
    @Test
    public void lockAndDisguiseAddTheirPointsOnce() {
        assertEquals(PointsTaskState.SOLID, PointsManager.getTaskState("setPwd"));
        PointsManager.rewardSetPassword(false);
        PointsManager.rewardSetPassword(false);
        assertEquals(TASK_POINTS, PointsManager.getTotalPoints());
        PointsManager.rewardDisguise(false);
        PointsManager.rewardDisguise(false);
        assertEquals(2 * TASK_POINTS, PointsManager.getTotalPoints());
        assertEquals(PointsTaskState.GREY, PointsManager.getTaskState("setPwd"));
        assertEquals(PointsTaskState.GREY, PointsManager.getTaskState("useDisguise"));
    }

    /**
     * The last useAvatar payout is set two days back, so now falls in a new window. With 40
     * minutes already counted and the current session started 31 minutes ago, switching to another
     * package pays 10 and greys the task.
     */
    @Test
    public void sessionCrossingTheThresholdInANewWindowPays() {
        PointsPrefs.put("useAvatar", System.currentTimeMillis() - 2 * 86400000L);
        PointsPrefs.put("points_use_avatar", 40 * 60000L);
        // Sets the private static session start directly, since no public call backdates it.
        ReflectionHelpers.setStaticField(PointsManager.class, "lastAppSwitchTime", System.currentTimeMillis() - 31 * 60000L);
        PointsManager.onAppForeground("com.example.other");
        assertEquals(10, PointsManager.getTotalPoints()); // useAvatar in points_config.properties
        assertEquals(PointsTaskState.GREY, PointsManager.getTaskState("useAvatar"));
    }

    /**
     * A fresh wall shows all twelve earn tasks open and shows the ad-free cost. Signing in pays 10
     * and starts a streak of 1. Sharing and rating, each clicked twice, bring the total to 70. The
     * three 50-point rewards then raise it to 220, and the 200-point exchange leaves 20 and grants
     * ad-free with 7 days left.
     */
    @Test
    public void newUserSignsInSharesRatesAndExchangesForAdFree() {
        PointsWallActivity wall = Robolectric.buildActivity(PointsWallActivity.class).setup().get();
        for (String task : new String[]{"signIn", "useAvatar", "shareToAll", "fiveStar", "uninstAvoid", "setPwd",
                "useDisguise", "autoStart", "backRun", "cleanDead", "chatBackup", "luckyRemind"}) {
            // The task name serves as the assert message, so a failure names the row.
            assertEquals(task, wall.getString(R.string.points_state_open), text(row(wall, task), "statusView"));
        }
        assertEquals("200 points for 7 days", text(row(wall, "excAdFree"), "summaryView"));

        // The latest dialog is the sign-in offer the wall opened on start. Clicking OK dismisses
        // it and pays the sign-in points.
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.common_dialog_ok).performClick();
        assertFalse(offer.isShowing());
        assertEquals(10, PointsManager.getTotalPoints());
        assertEquals(wall.getString(R.string.points_state_done), text(row(wall, "signIn"), "statusView"));
        assertEquals("+10 points, sign-in streak: 1", text(row(wall, "signIn"), "summaryView"));

        row(wall, "shareToAll").performClick();
        row(wall, "shareToAll").performClick();
        // Each read pops one started intent: the share click starts a chooser, and the rate click
        // opens the store page for this package.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(wall).getNextStartedActivity().getAction());
        row(wall, "fiveStar").performClick();
        row(wall, "fiveStar").performClick();
        assertEquals("market://details?id=" + wall.getPackageName(), shadowOf(wall).getNextStartedActivity().getDataString());
        assertEquals(70, PointsManager.getTotalPoints());
        assertEquals(wall.getString(R.string.points_wall_total, 70), text(wall.findViewById(R.id.points_total)));

        PointsManager.onUninstallDefenceEnabled(true);
        PointsManager.rewardSetPassword(true);
        PointsManager.rewardDisguise(true);
        row(wall, "excAdFree").performClick();
        // Lets the exchange's posted work finish before ad-free and the total are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(PointsManager.isAdFree());
        assertEquals(20, PointsManager.getTotalPoints());
        assertEquals("200 points for 7 days, 7 days left", text(row(wall, "excAdFree"), "summaryView"));
        assertEquals(wall.getString(R.string.points_wall_total, 20), text(wall.findViewById(R.id.points_total)));
    }

    /**
     * A stored excCleanDead start of now shows as unused with 7 days left. A total of 199 is one
     * short of the 200 cost, so the ad-free exchange shows a toast and changes neither the total,
     * ad-free nor the row status.
     */
    @Test
    public void wallShowsAnUnusedExchangeAndRefusesOneWithoutEnoughPoints() {
        PointsPrefs.put("excCleanDead_exc", System.currentTimeMillis());
        PointsPrefs.put("points_total", 199);
        PointsWallActivity wall = Robolectric.buildActivity(PointsWallActivity.class).setup().get();
        assertEquals(wall.getString(R.string.points_state_unused), text(row(wall, "excCleanDead"), "statusView"));
        assertEquals("100 points for 7 days, 7 days left", text(row(wall, "excCleanDead"), "summaryView"));

        row(wall, "excAdFree").performClick();
        assertEquals(wall.getString(R.string.points_not_enough), ShadowToast.getTextOfLatestToast());
        assertFalse(PointsManager.isAdFree());
        assertEquals(199, PointsManager.getTotalPoints());
        assertEquals(wall.getString(R.string.points_state_open), text(row(wall, "excAdFree"), "statusView"));
    }

    /**
     * Wall rows carry their task name as a view tag, so the search starts at the decor view.
     */
    private static View row(PointsWallActivity wall, String name) {
        return wall.getWindow().getDecorView().findViewWithTag(name);
    }

    /**
     * Reads the row's private view field of that name through reflection.
     */
    private static String text(View row, String field) {
        return text(ReflectionHelpers.<View>getField(row, field));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Both timestamps are 8 days old, past the 7-day period. Ad-free is therefore already off
     * before the reset, and the reset puts the exchange back to SOLID.
     */
    @Test
    public void expiredExchangeEndsAdFreeAndResetsToOpen() {
        long eightDaysAgo = System.currentTimeMillis() - 8 * 86400000L;
        PointsPrefs.put("excAdFree_exc", eightDaysAgo);
        PointsPrefs.put("excAdFree_use", eightDaysAgo);
        assertFalse(PointsManager.isAdFree());
        PointsManager.resetExpiredExchanges();
        assertEquals(PointsTaskState.SOLID, PointsManager.getTaskState("excAdFree"));
    }
}
