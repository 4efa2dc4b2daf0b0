package com.qihoo.magic.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import com.doubleopen.cjskms.R;
import com.qihoo.magic.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PointsManagerTest {

    private static final int TASK_POINTS = 50; // uninstAvoid, setPwd and useDisguise in points_config.properties

    @Test
    public void uninstallProtectionPaysOnceAndLightsTheRedDot() {
        View dot = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.points_red_dot);
        assertEquals(View.GONE, dot.getVisibility());

        PointsManager.onUninstallDefenceEnabled(false);
        assertEquals(TASK_POINTS, PointsManager.getTotalPoints());
        assertEquals(PointsTaskState.GREY, PointsManager.getTaskState("uninstAvoid"));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, dot.getVisibility());

        PointsManager.onUninstallDefenceEnabled(false);
        assertEquals(TASK_POINTS, PointsManager.getTotalPoints());
    }

    @Test
    public void mainScreenStartsWithTheStoredBadge() {
        PointsManager.updateRedDot(true);
        assertEquals(View.VISIBLE, startMainScreenDot().getVisibility());
        PointsManager.updateRedDot(false);
        assertEquals(View.GONE, startMainScreenDot().getVisibility());
    }

    private static View startMainScreenDot() {
        View dot = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.points_red_dot);
        ShadowLooper.idleMainLooper();
        return dot;
    }

    @Test
    public void lockAndDisguiseAddTheirPointsOnce() {
        assertEquals(PointsTaskState.SOLID, PointsManager.getTaskState("setPwd"));
        PointsManager.onLockEntered(false);
        PointsManager.onLockEntered(false);
        assertEquals(TASK_POINTS, PointsManager.getTotalPoints());
        PointsManager.setPending(false);
        PointsManager.setPending(false);
        assertEquals(2 * TASK_POINTS, PointsManager.getTotalPoints());
        assertEquals(PointsTaskState.GREY, PointsManager.getTaskState("setPwd"));
        assertEquals(PointsTaskState.GREY, PointsManager.getTaskState("useDisguise"));
    }

    @Test
    public void adFreeExchangeNeedsEnoughPoints() {
        PointsWallActivity wall = Robolectric.buildActivity(PointsWallActivity.class).setup().get();
        View exchange = wall.findViewById(R.id.points_exchange_ad_free);
        TextView total = wall.findViewById(R.id.points_total);
        PointsPrefs.put("points_total", 199);
        exchange.performClick();
        assertEquals(wall.getString(R.string.points_not_enough), ShadowToast.getTextOfLatestToast());
        assertFalse(PointsManager.isAdFree());
        assertEquals(199, PointsManager.getTotalPoints());

        PointsPrefs.put("points_total", 250);
        exchange.performClick();
        assertTrue(PointsManager.isAdFree());
        assertEquals(50, PointsManager.getTotalPoints());
        assertEquals(7, PointsManager.getRemainingDays("excAdFree"));
        ShadowLooper.idleMainLooper();
        assertEquals(wall.getString(R.string.points_wall_total, 50), total.getText().toString());
    }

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
