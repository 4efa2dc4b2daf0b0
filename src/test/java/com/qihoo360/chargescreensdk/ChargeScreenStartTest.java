/*
 * Tests that connecting power starts the charge screen only while it is switched on, whether it is
 * turned on by a broadcast action or by the settings switch. Before each test the battery monitor
 * is uninitialised and the alarm receiver's static context is cleared, then the application's
 * onCreate runs again, so receivers register against this test's application. plugIn sends the
 * power-connected broadcast and returns the activity it started, or null.
 */
package com.qihoo360.chargescreensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.doubleopen.cjskms.R;
import com.qihoo360.mobilesafe.charge.plugin.SettingActivity;

import magic.AlarmReceiverManager;
import magic.BatteryMonitor;

@RunWith(RobolectricTestRunner.class)
public class ChargeScreenStartTest {

    private Application app;

    /** The monitors start once per process; each test gets a new application, so start them again. */
    @Before
    public void startApp() {
        BatteryMonitor.unInit();
        // Cleared reflectively so the following onCreate stores this test's application context
        // again.
        ReflectionHelpers.setStaticField(AlarmReceiverManager.class, "appContext", null);
        app = RuntimeEnvironment.getApplication();
        app.onCreate();
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling runs the receivers before the caller checks for a started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent plugIn() {
        send(Intent.ACTION_POWER_CONNECTED);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void remoteSwitchesTurnTheScreenOnAndOff() {
        // The screen is off by default, so plugging in starts nothing.
        assertNull(plugIn());
        // As the assertions show, this action turns the screen on and the one below turns it off.
        send("chargescreen_o_s");
        assertEquals("com.qihoo360.chargescreensdk.ChargeScreenActivity", plugIn().getComponent().getClassName());
        send("chargescreen_c_s");
        assertNull(plugIn());
    }

    @Test
    public void settingsScreenTurnsTheScreenOnAndOff() {
        Switch open = Robolectric.buildActivity(SettingActivity.class).setup().get()
                .findViewById(R.id.charge_setting_open_switch);
        // The switch starts unchecked, matching the screen being off.
        assertFalse(open.isChecked());
        open.performClick();
        assertTrue(open.isChecked());
        assertNotNull(plugIn());
        open.performClick();
        assertFalse(open.isChecked());
        assertNull(plugIn());
    }
}
