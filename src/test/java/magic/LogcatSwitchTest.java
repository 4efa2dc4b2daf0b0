/*
 * Checks that a stored logcat-on flag makes LogcatSwitch.init turn Env.debugEnabled on while the
 * flag's time is under a day old, and that once the time is older, init turns logging off and
 * stores the flag as false.
 */
package magic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.qihoo.magic.Env;
import com.qihoo360.mobilesafe.ipcpref.Pref;

@RunWith(RobolectricTestRunner.class)
public class LogcatSwitchTest {

    @Test
    public void loggingTurnedOnExpiresAfterADay() {
        SharedPreferences pref = Pref.getDefaultSharedPreferences();
        long now = System.currentTimeMillis();
        pref.edit().putBoolean("logcat_open_state", true).putLong("logcat_open_time", now - 23 * 3600 * 1000L).commit();
        LogcatSwitch.init();
        assertTrue(Env.debugEnabled);

        // 23 hours keeps logging on, while 25 hours is past a day.
        pref.edit().putLong("logcat_open_time", now - 25 * 3600 * 1000L).commit();
        LogcatSwitch.init();
        assertFalse(Env.debugEnabled);
        assertFalse(pref.getBoolean("logcat_open_state", true));
    }
}
