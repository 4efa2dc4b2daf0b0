/*
 * Robolectric tests of the charge screen activity. Battery broadcasts set the level text and
 * choose between the charging-stage panel and the power-usage panel, and the settings button opens
 * the settings screen for a result. A ringing call closes the screen, and its call-state listener
 * is gone after destroy. Cell changes reach monitor listeners once per new cell id. Particles of
 * the first group lie in one quarter of the ball. show() builds and settles the activity, while
 * battery() posts a sticky broadcast, so a level sent before the activity exists still reaches it.
 */
package com.qihoo360.chargescreensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.TextView;

import com.doubleopen.cjskms.R;
import com.qihoo360.mobilesafe.chargescreen.activities.ChargeScreenSettingActivity;
import com.qihoo360.mobilesafe.chargescreen.view.ParticleBeltView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import magic.CellLocationMonitor;
import magic.ParticlePoint;
import magic.RemoteListener;

@RunWith(RobolectricTestRunner.class)
public class ChargeScreenActivityTest {

    @Before
    public void releaseMonitors() {
        // The monitor is reset through a static call before every test, so anything an earlier
        // test's activity left registered does not see this test's events.
        CellLocationMonitor.release();
    }

    private ActivityController<ChargeScreenActivity> show() {
        // setup() drives the activity through create, start, resume and visible, so its receivers
        // and listeners are registered on return.
        ActivityController<ChargeScreenActivity> controller = Robolectric.buildActivity(ChargeScreenActivity.class).setup();
        // Advancing the main looper 200 ms of virtual time runs work the activity posted or
        // delayed during startup before any assertion reads the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return controller;
    }

    private void battery(int level, int plugged) {
        // The sticky intent stays after sending and is handed to receivers registered later. A
        // scale of 100 makes the level a percentage, so level 50 shows as "50%". A plugged value
        // of 0 means no power source.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheChargeFromTheBatteryBroadcastAndOpensSettings() {
        // Sent before the activity exists; it reaches the activity only because the broadcast is
        // sticky.
        battery(50, BatteryManager.BATTERY_PLUGGED_AC);
        ChargeScreenActivity activity = show().get();
        assertEquals("50%", ((TextView) activity.findViewById(R.id.charge_ball_level_id)).getText().toString());
        assertTrue(activity.findViewById(R.id.charge_stage_view_id).isShown());
        assertFalse(activity.findViewById(R.id.charge_power_usage_id).isShown());

        // Unplugging at 40% hides the stage view, shows the usage panel and fills in the
        // remaining-time text checked below.
        battery(40, 0);
        assertFalse(activity.findViewById(R.id.charge_stage_view_id).isShown());
        assertEquals("Battery lasts about 4 h 0 min",
                ((TextView) activity.findViewById(R.id.charge_power_avail_id)).getText().toString());
        assertTrue(activity.findViewById(R.id.charge_power_usage_id).isShown());

        activity.findViewById(R.id.charge_more_setting_id).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChargeScreenSettingActivity.class.getName(), started.intent.getComponent().getClassName());
        // The settings screen is started for a result with request code 3.
        assertEquals(3, started.requestCode);
    }

    @Test
    public void ringingCallClosesTheScreen() {
        ActivityController<ChargeScreenActivity> controller = show();
        ChargeScreenActivity activity = controller.get();
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Off-hook is not ringing, so the screen must stay open; only the ringing state below
        // finishes it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // After destroy, the telephony shadow's private lookup is called reflectively to prove no
        // call-state listener is still registered.
        controller.destroy();
        Iterable<?> listening = ReflectionHelpers.callInstanceMethod(shadowOf(telephony), "getListenersForFlags",
                ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
        assertFalse(listening.iterator().hasNext());
    }

    @Test
    public void eachNewCellIsReportedOnce() {
        ActivityController<ChargeScreenActivity> controller = show();
        List<Integer> cids = new ArrayList<>();
        // Registered after show(), so the activity's monitor is already running when cells change.
        CellLocationMonitor.addListener(new RemoteListener() {
            public void onCallStateChanged(int state, String number) {}
            public void onCellLocationChanged(String type, int lac, int cid) { cids.add(cid); }
        });
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Cell id 8 arrives twice; the repeat is not reported, giving [7, 8]. No looper idle is
        // needed, so the shadow delivers each change during setCellLocation.
        for (int cid : new int[] {7, 8, 8}) {
            GsmCellLocation cell = new GsmCellLocation();
            cell.setLacAndCid(1, cid);
            shadowOf(telephony).setCellLocation(cell);
        }
        assertEquals(Arrays.asList(7, 8), cids);
        controller.destroy();
    }

    @Test
    public void particlesSitOnTheirArcOfTheBall() {
        ParticleBeltView belt = new ParticleBeltView(RuntimeEnvironment.getApplication());
        // Centre of the ball in pixels: half the ball view's width dimension.
        int center = RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(R.dimen.charge_ball_view_width) / 2;
        // The private list named firstGroup is read reflectively.
        List<ParticlePoint> firstArc = ReflectionHelpers.getField(belt, "firstGroup");
        for (ParticlePoint point : firstArc) {
            // Every point lies at or right of the centre and strictly below it (screen y grows
            // downward), that is, in the lower-right quarter.
            assertTrue(point.originX >= center && point.originY > center);
        }
    }
}
