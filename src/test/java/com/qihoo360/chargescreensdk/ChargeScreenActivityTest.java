package com.qihoo360.chargescreensdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.doubleopen.cjskms.R;
import com.qihoo360.mobilesafe.chargescreen.view.ParticleBeltView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import magic.CellLocationMonitor;
import magic.ParticlePoint;

@RunWith(RobolectricTestRunner.class)
public class ChargeScreenActivityTest {

    @Before
    public void releaseMonitors() {
        CellLocationMonitor.release();
    }

    private ActivityController<ChargeScreenActivity> show() {
        ActivityController<ChargeScreenActivity> controller = Robolectric.buildActivity(ChargeScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return controller;
    }

    @Test
    public void ringingCallClosesTheScreen() {
        ActivityController<ChargeScreenActivity> controller = show();
        ChargeScreenActivity activity = controller.get();
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        controller.destroy();
        Iterable<?> listening = ReflectionHelpers.callInstanceMethod(shadowOf(telephony), "getListenersForFlags",
                ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
        assertFalse(listening.iterator().hasNext());
    }

    @Test
    public void particlesSitOnTheirArcOfTheBall() {
        ParticleBeltView belt = new ParticleBeltView(RuntimeEnvironment.getApplication());
        int center = RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(R.dimen.charge_ball_view_width) / 2;
        List<ParticlePoint> firstArc = ReflectionHelpers.getField(belt, "firstGroup");
        for (ParticlePoint point : firstArc) {
            assertTrue(point.originX >= center && point.originY > center);
        }
    }
}
