/*
 * Robolectric tests of the settings screen. Each test gets a freshly set-up SetActivity through
 * the controller field, and tap returns the intent that a click started while status reads a row's
 * second child. Rows must start the update, feedback, float, charge and app-details screens. The
 * charge and uninstall rows show On or Off after resume, and the lock row's target depends on
 * login and lock_switch. Device admin is requested, refused, granted and removed through a dialog,
 * and every fifth tap on the version turns logging on.
 */
package com.qihoo.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.doubleopen.cjskms.R;
import com.qihoo.magic.points.PointsManager;
import com.qihoo360.mobilesafe.charge.plugin.SettingActivity;
import com.qihoo360.mobilesafe.ipcpref.Pref;
import com.qihoo360.mobilesafe.receiver.ProtectionDeviceAdminReceiver;
import com.qihoo360.mobilesafe.update.UpdateScreen;

import magic.ChargeSettings;
import magic.LoginManager;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    /**
     * JUnit builds a new instance for each test, so each test has its own activity, already
     * created and resumed.
     */
    private final ActivityController<SetActivity> controller = Robolectric.buildActivity(SetActivity.class).setup();
    private final SetActivity activity = controller.get();

    private Intent tap(int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap sees only its own
        // start, or null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String status(int rowId) {
        // Each row is a view group whose child 1 is the status text, such as On or Off.
        return ((TextView) ((ViewGroup) activity.findViewById(rowId)).getChildAt(1)).getText().toString();
    }

    @Test
    public void rowsOpenTheirScreensAndBackCloses() {
        Intent update = tap(R.id.set_update);
        assertEquals(UpdateScreen.class.getName(), update.getComponent().getClassName());
        // The update row passes update_notify_type 1.
        assertEquals(1, update.getIntExtra("update_notify_type", 0));
        assertEquals(FeedbackActivity.class.getName(), tap(R.id.set_advise).getComponent().getClassName());
        assertEquals(FloatSettingActivity.class.getName(), tap(R.id.set_float).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), tap(R.id.set_charge).getComponent().getClassName());

        Intent perm = tap(R.id.set_perm);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, perm.getAction());
        // The permission row opens the system app details for this package, given as a package:
        // URI.
        assertEquals("package:" + activity.getPackageName(), perm.getDataString());

        tap(R.id.set_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chargeRowShowsTheChargingScreenStatusOnResume() {
        assertTrue(activity.findViewById(R.id.set_charge).isShown());
        assertEquals("Off", status(R.id.set_charge));
        // The row reads On only after a pause and resume, because its status is refreshed on
        // resume.
        ChargeSettings.setStatus(activity, 3, true);
        controller.pause().resume();
        assertEquals("On", status(R.id.set_charge));
    }

    @Test
    public void lockRowOpensLockSettingsOnlyForALoggedInUserWithTheLockOff() {
        // While logged out, the lock row goes to LockEntryActivity with from set to 0.
        Intent entry = tap(R.id.set_lock);
        assertEquals(LockEntryActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals(0, entry.getIntExtra("from", -1));

        // After login, with lock_switch off, the row opens LockSettingActivity, and after a resume
        // the points total is above 0.
        assertTrue(LoginManager.getInstance().login("user", 0, "1234", "auth"));
        assertEquals(LockSettingActivity.class.getName(), tap(R.id.set_lock).getComponent().getClassName());
        controller.pause().resume();
        assertTrue(PointsManager.getTotalPoints() > 0);

        // With lock_switch on, the row goes back to LockEntryActivity even for a logged-in user.
        Pref.getSharedPreferences(null).edit().putBoolean("lock_switch", true).commit();
        assertEquals(LockEntryActivity.class.getName(), tap(R.id.set_lock).getComponent().getClassName());
    }

    @Test
    public void uninstallRowTurnsDeviceAdminOnAndOff() {
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(activity, ProtectionDeviceAdminReceiver.class);
        assertEquals("Off", status(R.id.set_uninstall));

        activity.findViewById(R.id.set_uninstall).performClick();
        // The first click asks for device admin; a RESULT_CANCELED reply keeps the row Off and
        // grants no points.
        ShadowActivity.IntentForResult refused = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(refused.intent, Activity.RESULT_CANCELED, null);
        controller.pause().resume();
        assertEquals("Off", status(R.id.set_uninstall));
        assertEquals(0, PointsManager.getTotalPoints());

        activity.findViewById(R.id.set_uninstall).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        assertEquals(admin, request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // The shadow DevicePolicyManager marks the admin active before RESULT_OK arrives, because
        // the row is expected to show On only while the admin is active.
        assertEquals(1001, request.requestCode);
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        controller.pause().resume();
        assertEquals("On", status(R.id.set_uninstall));
        assertTrue(PointsManager.getTotalPoints() > 0);

        // While the admin is active, a click shows a confirm dialog. Its OK removes the admin,
        // closes the dialog and sets the row to Off without a resume.
        activity.findViewById(R.id.set_uninstall).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.common_dialog_ok).performClick();
        assertFalse(dpm.isAdminActive(admin));
        assertFalse(dialog.isShowing());
        assertEquals("Off", status(R.id.set_uninstall));
    }

    @Test
    public void everyFifthVersionTapTurnsLoggingOnAndTheSwitchTurnsItOff() {
        View logSwitch = activity.findViewById(R.id.log_switch);
        // Four taps on the version change nothing visible and store no log state.
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.cur_version).performClick();
        }
        assertFalse(logSwitch.isShown());
        assertFalse(Pref.getDefaultSharedPreferences().getBoolean("logcat_open_state", false));

        // The fifth tap shows the log switch, sets Env.debugEnabled and shows the
        // logcat_has_opened toast.
        activity.findViewById(R.id.cur_version).performClick();
        assertTrue(logSwitch.isShown());
        assertTrue(Env.debugEnabled);
        assertEquals(activity.getString(R.string.logcat_has_opened), ShadowToast.getTextOfLatestToast());

        // The switch turns logging off and hides itself. It also stores logcat_open_state as
        // false, and reading with a default of true shows that the value was written.
        logSwitch.performClick();
        assertFalse(logSwitch.isShown());
        assertFalse(Env.debugEnabled);
        assertFalse(Pref.getDefaultSharedPreferences().getBoolean("logcat_open_state", true));
    }

    @Test
    public void settingsButtonOfMainScreenOpensSettings() {
        // The main screen's settings button starts SetActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_settings).performClick();
        assertEquals(SetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackAndFloatScreensShowTheirTitles() {
        // Each screen sets its own title in titled_title.
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("Feedback", ((TextView) feedback.findViewById(R.id.titled_title)).getText().toString());
        Activity floatSetting = Robolectric.buildActivity(FloatSettingActivity.class).setup().get();
        assertEquals("Floating window", ((TextView) floatSetting.findViewById(R.id.titled_title)).getText().toString());
    }
}
