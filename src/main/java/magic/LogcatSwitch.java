/*
 * Keeps debug logging (the Env debug flag plus console and file logging) in step with a persisted
 * logcat_open_state flag, and treats it as expired 24 hours after logcat_open_time. init registers
 * a preference listener so that state changes apply at once. It also restores logging at startup
 * if the flag is still fresh. In the main process only, init registers a screen-on receiver that
 * re-checks expiry. enableLogcat sets the flag and stamps the time, disableLogcat clears it, and
 * destroy removes what init registered.
 */
package magic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.doubleopen.cjskms.R;
import com.dralerio.helper.Log;
import com.qihoo.magic.DockerApplication;
import com.qihoo.magic.Env;
import com.qihoo360.mobilesafe.ipcpref.Pref;

public class LogcatSwitch {
	private static final String TAG = LogcatSwitch.class.getSimpleName();

	private static ScreenOnReceiver screenReceiver;
	private static SharedPreferences.OnSharedPreferenceChangeListener prefListener;

	public static void init() {
		if (ProcessHelper.isMainProcess()) {
			screenReceiver = new ScreenOnReceiver();
			screenReceiver.register(DockerApplication.getAppContext());
		}

		SharedPreferences pref = Pref.getDefaultSharedPreferences();
		// Reacts only to the state key; a write to logcat_open_time alone changes nothing here.
		prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sp,
					String key) {
				if (sp != null && key != null) {
					if ("logcat_open_state".equals(key)) {
						boolean state = sp.getBoolean("logcat_open_state", false);
						applyLogDebug(state);
					}
				}
			}
		};
		pref.registerOnSharedPreferenceChangeListener(prefListener);
		boolean logcatState = pref.getBoolean("logcat_open_state", false);
		if (logcatState) {
			long val = pref.getLong("logcat_open_time", 0);
			// Math.abs treats a stored time in the future like one in the past, so a clock set
			// back also expires the flag. Example: opened at T and now T+25h gives 90,000,000 ms,
			// which is above 86,400,000, so logging is turned off and the flag is cleared.
			if (Math.abs(System.currentTimeMillis() - val) < 24 * 60 * 60
					* 1000) {
				applyLogDebug(true);
			} else {
				disableLogcat();
			}
		}
	}

	/**
	 * Must follow init; the receiver exists only if init ran in the main process.
	 */
	public static void destroy() {
		if (screenReceiver != null) {
			DockerApplication.getAppContext().unregisterReceiver(screenReceiver);
		}
		if (prefListener != null) {
			SharedPreferences pref = Pref.getDefaultSharedPreferences();
			pref.unregisterOnSharedPreferenceChangeListener(prefListener);
			prefListener = null;
		}
	}

	/**
	 * 检查logcat是否过期
	 * 
	 * @return true 过期 false 未过期
	 */
	private static boolean isLogcatExpired() {
		boolean ret = false;
		SharedPreferences pref = Pref.getDefaultSharedPreferences();
		boolean logcatState = pref.getBoolean("logcat_open_state", false);
		// An off flag is never reported as expired, so a disabled switch is not disabled again.
		if (logcatState) {
			long val = pref.getLong("logcat_open_time", 0);
			if (Math.abs(System.currentTimeMillis() - val) >= 24 * 60 * 60
					* 1000) {
				ret = true;
			}
		}
		return ret;
	}

	public static void disableLogcat() {
		Pref.getDefaultSharedPreferences().edit()
				.putBoolean("logcat_open_state", false).apply();
		applyLogDebug(false);
	}

	/**
	 * Sets all three logging switches from one value in one place.
	 */
	private static void applyLogDebug(boolean state) {
		Env.setDebugEnabled(state);
		Log.setDebugLog(state);
		Log.setFileLog(state);
	}

	/**
	 * If logging is already on, this only refreshes the start time, which restarts the 24-hour
	 * window from now; the toast is shown either way.
	 */
	public static void enableLogcat(Context context) {
		SharedPreferences pref = Pref.getDefaultSharedPreferences();
		if (!pref.getBoolean("logcat_open_state", false)) {
			pref.edit().putBoolean("logcat_open_state", true)
					.putLong("logcat_open_time", System.currentTimeMillis())
					.apply();
			applyLogDebug(true);
			Toast.makeText(context, R.string.logcat_has_opened,
					Toast.LENGTH_SHORT).show();
		} else {
			pref.edit().putLong("logcat_open_time", System.currentTimeMillis())
					.apply();
			Toast.makeText(context, R.string.logcat_has_opened,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Limits expiry checks to at most one per four hours of screen-on events.
	 */
	private static class ScreenOnReceiver extends BroadcastReceiver {
		private long lastCheckTime = 0;

		void register(Context ctx) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			ctx.registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// isWithinInterval runs first and records the check time, so the expiry test runs only
			// when it returns false.
			if (!isWithinInterval() && LogcatSwitch.isLogcatExpired()) {
				LogcatSwitch.disableLogcat();
			}
		}

		private boolean isWithinInterval() {
			long curTime = System.currentTimeMillis();
			long interval = curTime - lastCheckTime;
			// lastCheckTime starts at 0, so the first event always checks. A negative interval
			// (clock moved back) also forces a check. Example: a check at 10:00 and screen-on at
			// 12:00 gives 7,200,000 ms, under 14,400,000, so no check; at 15:00 the check runs and
			// 15:00 is stored.
			if (0 < interval && interval < 4 * 3600 * 1000) {
				return true;
			} else {
				lastCheckTime = curTime;
				return false;
			}
		}

	}
}
