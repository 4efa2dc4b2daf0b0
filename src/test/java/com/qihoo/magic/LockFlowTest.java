/*
 * Robolectric tests of the app lock: setting a PIN or pattern with a security question, checking
 * it at the gate keeper, retrieving it through the answer, unlocking by fingerprint, switching the
 * lock on and off, and keeping state when screens are recreated. Screens are driven by hand: next
 * starts the activity another one asked for, and returnResult delivers a finished screen's result
 * back to its starter, so each flow moves screen to screen as on a device. tap, draw, answer and
 * pick feed keys, touches, answers and date changes, idling the main looper where posted work must
 * run.
 */
package com.qihoo.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.doubleopen.cjskms.R;
import com.qihoo360.mobilesafe.ipcpref.Pref;
import com.qihoo360.mobilesafe.passwdsdkui.GateKeeperActivity;
import com.qihoo360.mobilesafe.passwdsdkui.RetrievePasswordActivity;
import com.qihoo360.mobilesafe.passwdsdkui.SetPasswordActivity;
import com.qihoo360.mobilesafe.passwdsdkui.SetQuestionActivity;
import com.qihoo360.mobilesafe.passwdsdkui.widget.numkeys.NumberKeyslayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import magic.LoginManager;
import magic.PasswordManager;
import magic.PasswordStore;

@RunWith(RobolectricTestRunner.class)
public class LockFlowTest {

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so views are laid out and
        // ready for clicks and touches.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen that the given one asked for, checking its class. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // peek leaves the intent queued, so returnResult can later take it with
        // getNextStartedActivity and pair the result with its request.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void returnResult(Activity from, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(),
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void tap(Activity a, String digits) {
        for (char c : digits.toCharArray()) {
            // Each digit key is found by its resource name, psui_knumber_ followed by the
            // character, so characters other than digits find no key.
            a.findViewById(a.getResources().getIdentifier("psui_knumber_" + c, "id", a.getPackageName())).performClick();
        }
        // Work posted by the keys runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags across the cells, numbered 0 to 8 row by row. */
    private static void draw(Activity a, int... cells) {
        View grid = a.findViewById(R.id.lock_pattern_view);
        float x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            // Centre of the cell: the column is cell % 3 and the row is cell / 3. For cell 5 on a
            // 300 by 300 grid, x = (2 + 0.5) * 300 / 3 = 250 and y = (1 + 0.5) * 300 / 3 = 150.
            x = (cells[i] % 3 + 0.5f) * grid.getWidth() / 3;
            y = (cells[i] / 3 + 0.5f) * grid.getHeight() / 3;
            // The first cell is sent as DOWN and the rest as MOVE, all at time 0.
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // UP at the last point ends the gesture; with no cells, only an UP at 0,0 is sent.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void answer(Activity a, int question, String answer) {
        // Idling before and after the selection lets the spinner's posted selection handling and
        // any view change it causes run before the answer is typed and OK is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) a.findViewById(R.id.psui_question)).setSelection(question);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.psui_answer)).setText(answer);
        a.findViewById(R.id.psui_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns a picker of the date as the user does. */
    private static void pick(Activity a, int id, int value) {
        NumberPicker picker = a.findViewById(id);
        int old = picker.getValue();
        // setValue does not call the change listener, so the listener is called by hand with the
        // old and new values, as a user's turn would.
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    private static PasswordStore store() {
        // The password store for the current account key.
        return PasswordManager.getInstance().getPasswordStore(LoginManager.getInstance().getAccountKey());
    }

    @Test
    public void newUserSetsPinAndQuestionThenGateKeeperChecksThePin() {
        // With no password set yet, the entry screen forwards to SetPasswordActivity.
        LockEntryActivity entry = start(LockEntryActivity.class, null);
        SetPasswordActivity set = next(entry, SetPasswordActivity.class);
        // The first four digits ask for confirmation, and the same four again finish the PIN.
        tap(set, "1234");
        assertEquals("Enter it again to confirm", text(set, R.id.psui_tip));
        tap(set, "1234");
        // The first question, the birthday, is answered with the date picker.
        assertEquals(View.VISIBLE, set.findViewById(R.id.psui_date).getVisibility());
        // OK with the date picker's current value answers the birthday question.
        set.findViewById(R.id.psui_ok).performClick();
        // Once the result reaches the entry screen, the user is logged in, the question is saved
        // and entry starts LockSettingActivity.
        returnResult(entry, set);
        assertTrue(LoginManager.getInstance().isLoggedIn());
        assertEquals("What is your birthday?", store().getQuestions()[0]);
        next(entry, LockSettingActivity.class);

        // A new entry screen, now that a password is set, goes to the gate keeper instead.
        GateKeeperActivity gate = next(start(LockEntryActivity.class, null), GateKeeperActivity.class);
        // A wrong PIN of the right length keeps the gate open with a retry tip; the right one
        // finishes it with RESULT_OK.
        tap(gate, "1243");
        assertFalse(gate.isFinishing());
        assertEquals("Wrong password, try again", text(gate, R.id.psui_tip));
        tap(gate, "1234");
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
    }

    @Test
    public void patternOfFourPointsOrMoreIsSetAndVerified() {
        LockEntryActivity entry = start(LockEntryActivity.class, null);
        SetPasswordActivity set = next(entry, SetPasswordActivity.class);
        // Switches from the PIN keys to the pattern grid; idling lets the switch take effect
        // before drawing.
        set.findViewById(R.id.psui_switch_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Three points are refused. Then a four-point and a five-point pattern that differ restart
        // the confirmation, and 0,4,8,7 entered twice is accepted.
        draw(set, 0, 1, 2);
        assertEquals("Connect at least 4 points", text(set, R.id.tip_summary));
        draw(set, 0, 3, 6, 7);
        draw(set, 0, 1, 2, 5, 8);
        assertEquals("The two entries differ, start again", text(set, R.id.tip_summary));
        draw(set, 0, 4, 8, 7);
        draw(set, 0, 4, 8, 7);
        // Question 1 answered with Ann completes set-up, and the saved login mode is 1 after a
        // pattern.
        answer(set, 1, "Ann");
        returnResult(entry, set);
        assertEquals(1, LoginManager.getInstance().getLoginMode());

        GateKeeperActivity gate = next(start(LockEntryActivity.class, null), GateKeeperActivity.class);
        // At the gate, a pattern that is too short and a wrong one are both refused; only 0,4,8,7
        // opens it.
        draw(gate, 0, 4, 8);
        assertFalse(gate.isFinishing());
        assertEquals("Connect at least 4 points", text(gate, R.id.tip_summary));
        draw(gate, 0, 4, 8, 5);
        assertFalse(gate.isFinishing());
        assertEquals("Wrong password, try again", text(gate, R.id.tip_summary));
        draw(gate, 0, 4, 8, 7);
        assertTrue(gate.isFinishing());
        // The pattern comes back as each cell plus one: 0,4,8,7 gives 1598.
        assertEquals("1598", shadowOf(gate).getResultIntent().getStringExtra("extra_password"));
    }

    @Test
    public void forgotWithTheRightAnswerSetsANewPin() {
        Intent data = new Intent().putExtra("extra_password", "1234")
                .putExtra("extra_question", "What is your mother's name?").putExtra("extra_answer", "Ann");
        // Saves PIN 1234 with the mother's name question and answer Ann directly, without the
        // set-up screens.
        LockSettingActivity.save(data);
        LockEntryActivity entry = start(LockEntryActivity.class, null);
        GateKeeperActivity gate = next(entry, GateKeeperActivity.class);
        gate.findViewById(R.id.psui_forget).performClick();
        RetrievePasswordActivity retrieve = next(gate, RetrievePasswordActivity.class);
        // A wrong answer keeps the question step, so the keys are not shown yet; the right answer
        // replaces the question with the PIN keys.
        answer(retrieve, 0, "Bob");
        assertNull(retrieve.findViewById(R.id.psui_keys));
        answer(retrieve, 0, "Ann");
        assertNull(retrieve.findViewById(R.id.psui_question));
        tap(retrieve, "5678");
        tap(retrieve, "5678");
        // Results are returned in stack order: from retrieve to the gate, then from the gate to
        // entry.
        returnResult(gate, retrieve);
        returnResult(entry, gate);
        // The new PIN replaces 1234, and the question and answer are kept.
        assertTrue(store().checkPassword("5678"));
        assertFalse(store().checkPassword("1234"));
        assertTrue(store().checkAnswer("What is your mother's name?", "Ann"));
        next(entry, LockSettingActivity.class);
    }

    @Test
    public void fingerprintOpensTheLock() {
        // The shadow reports hardware and one enrolled fingerprint, so the gate keeper can offer
        // fingerprint unlocking.
        ShadowFingerprintManager fingerprint = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingerprint.setDefaultFingerprints(1);
        fingerprint.setIsHardwareDetected(true);
        LockSettingActivity.save(new Intent().putExtra("extra_password", "1234"));
        GateKeeperActivity gate = next(start(LockEntryActivity.class, null), GateKeeperActivity.class);
        // A successful scan finishes the gate keeper with result code 3, not RESULT_OK (-1).
        fingerprint.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gate.isFinishing());
        assertEquals(3, shadowOf(gate).getResultCode());
    }

    @Test
    public void settingTurnsTheLockOnAndOff() {
        LockSettingActivity setting = start(LockSettingActivity.class, null);
        // Each click flips lock_switch in the shared Pref store, first on and then back off.
        setting.findViewById(R.id.lock_setting_switch).performClick();
        assertTrue(Pref.getSharedPreferences(null).getBoolean("lock_switch", false));
        setting.findViewById(R.id.lock_setting_switch).performClick();
        assertFalse(Pref.getSharedPreferences(null).getBoolean("lock_switch", false));
    }

    @Test
    public void setPasswordKeepsTheSwitchedModeAndPatternWhenRecreated() {
        // The intent that the entry screen asked to start, taken without starting it.
        Intent intent = shadowOf(start(LockEntryActivity.class, null)).peekNextStartedActivity();
        ActivityController<SetPasswordActivity> controller = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup();
        controller.get().findViewById(R.id.psui_switch_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating after the mode switch keeps the pattern grid, and recreating between the two
        // draws keeps the first entry so the second confirms it. Recreating before the answer
        // keeps the question step, and the result holds mode 1 and pattern 1598.
        draw(controller.recreate().get(), 0, 4, 8, 7);
        draw(controller.get(), 0, 4, 8, 7);
        answer(controller.recreate().get(), 1, "Ann");
        Intent result = shadowOf(controller.get()).getResultIntent();
        assertEquals(1, result.getIntExtra("extra_mode", -1));
        assertEquals("1598", result.getStringExtra("extra_password"));
    }

    @Test
    public void gateKeeperChecksThePinWhenRecreatedAndAfterAReset() {
        LockSettingActivity.save(new Intent().putExtra("extra_password", "1234"));
        Intent intent = shadowOf(start(LockEntryActivity.class, null)).peekNextStartedActivity();
        // Recreated before any input. Two digits are typed and then the keypad is reset, so only
        // the 1234 typed afterwards counts and opens the gate.
        GateKeeperActivity gate = Robolectric.buildActivity(GateKeeperActivity.class, intent).setup().recreate().get();
        tap(gate, "56");
        ((NumberKeyslayout) gate.findViewById(R.id.psui_keys)).reset();
        tap(gate, "1234");
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
    }

    @Test
    public void retrieveAndSetQuestionKeepTheirStepWhenRecreated() {
        LockSettingActivity.save(new Intent().putExtra("extra_password", "1234")
                .putExtra("extra_question", "What is your mother's name?").putExtra("extra_answer", "Ann"));
        // Started directly with the account key as the password alias. The screen is recreated
        // before the answer and between the two PIN entries, and the result still carries both the
        // new PIN and the answer.
        Intent intent = new Intent().putExtra("extra_password_alias", LoginManager.getInstance().getAccountKey());
        ActivityController<RetrievePasswordActivity> retrieve = Robolectric.buildActivity(RetrievePasswordActivity.class, intent).setup();
        answer(retrieve.recreate().get(), 0, "Ann");
        tap(retrieve.recreate().get(), "5678");
        tap(retrieve.get(), "5678");
        Intent result = shadowOf(retrieve.get()).getResultIntent();
        assertEquals("5678", result.getStringExtra("extra_password"));
        assertEquals("Ann", result.getStringExtra("extra_answer"));

        // The birthday is the first question; day 31 then February keeps February.
        SetQuestionActivity question = Robolectric.buildActivity(SetQuestionActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Year 2023, day 31, then month value 1, which is February: 2023 has no 29 February, so
        // the day falls to 28 and the answer is 2023-2-28, with the month written one-based.
        pick(question, R.id.date_year, 2023);
        pick(question, R.id.date_day, 31);
        pick(question, R.id.date_month, 1);
        question.findViewById(R.id.psui_ok).performClick();
        assertEquals("2023-2-28", shadowOf(question).getResultIntent().getStringExtra("extra_answer"));
    }
}
