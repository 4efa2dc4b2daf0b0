/*
 * Runs a full-screen activity whose onCreate sets up the window, shared helpers and the content
 * view, then posts lazyInit 200 ms later to start memory, sensor, fingerprint and cell-location
 * monitoring. The static launchTime written in onCreate is read in onPause to judge how long the
 * screen stayed up. onResume resends the what-3 refresh message only once lazyInit has run.
 * onDestroy releases the helpers from both phases, guarding the frame and battery teardown with
 * the same ActionFacade.isAvailable() check that guarded their setup.
 */
package com.qihoo360.chargescreensdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;

import magic.ActionFacade;
import magic.BatteryMonitor;
import magic.FingerprintHelper;
import magic.RefreshBroadcastHelper;
import magic.MemoryMonitor;
import magic.CellLocationMonitor;
import magic.ReportStats;
import magic.FrameHelper;
import magic.SensorMonitor;
import magic.SystemInfoHelper;
import magic.PackageHelper;
import magic.ScreenListener;
import magic.RemoteListener;
import magic.MessageCallback;
import magic.ChargeSettings;
import magic.TimeFormatter;
import magic.ActivityHelper;
import magic.Logger;
import magic.ScreenState;
import magic.WindowUtil;
import magic.BackgroundHelper;

/**
 * Full-screen activity shown over the lock screen flow. It closes on a message with what 1, a
 * ringing call, onScreenFinish, or onScreenDismiss when a fingerprint sensor is
 * available.
 */
public class ChargeScreenActivity extends Activity implements ScreenListener, RemoteListener, MessageCallback{
    private static final String TAG = ChargeScreenActivity.class.getSimpleName();
    /**
     * Static, so it holds the start time of the most recently created instance in the process; a
     * newer instance overwrites it before an older one pauses.
     */
    private static long launchTime = 0L;

    private View mainView = null;
    private Handler handler = new Handler();
    /**
     * Becomes true only when lazyInit proceeds; onResume sends its refresh message only after
     * that.
     */
    private boolean initialized = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log("TESTLAUNCHTIME","start    -----------> [" + TimeFormatter.format(System.currentTimeMillis())+ "]");
    	super.onCreate(savedInstanceState);

    	// Save Start time
        Logger.log(TAG, "onCreate");
        launchTime = System.currentTimeMillis();

        ReportStats.report(9, 1);

        WindowUtil.setup(getWindow());

        RefreshBroadcastHelper.init(this);

        if (ActionFacade.isAvailable()) {
            BatteryMonitor.init(this);
            FrameHelper.initFrame(this);
            SystemInfoHelper.initSystemInfo();
            PackageHelper.initPackages();
        }

        // Runs before setContentView, so the registration has already happened if an inflation
        // failure below finishes the activity.
        FrameHelper.addHandlerListener(this);
        // An inflation failure is reported with code 52 and ends the activity; the return skips
        // the rest of setup, which depends on the inflated views.
        try {
            setContentView(R.layout.chargeactivity_main_activity);
        } catch (Throwable t) {
            ReportStats.report(52, 1);
            finish();
            return;
        }

        // findViewById returns null if the layout lacks this id; applyBackground checks for that
        // before using it.
        mainView = findViewById(R.id.chargescreen_main_viewpager);
        initBackground();

        Logger.log("TESTLAUNCHTIME","onCreate -----------> [" + TimeFormatter.format(System.currentTimeMillis())+ "]");

        ActionFacade.hide();

        // Reset to 0 on every create; onDestroy reports code 304 only if the value is 1 by then.
        ScreenState.state = 0;
        Runnable lazyInitTask = new Runnable() {
            @Override
            public void run() {
                lazyInit();
            }
        };
        // Posted on a Handler created with this activity, so it runs on the main thread 200 ms
        // later; if the activity is destroyed first, lazyInit sees isDestroyed() and returns.
        handler.postDelayed(lazyInitTask, 200);

        if (ChargeSettings.getState(this) == 1) {
            ReportStats.reportEvent("chargescreen_enter_news");
        }
    }

    private void lazyInit() {
        // Keeps the setup to at most once per instance, even if the runnable were posted again,
        // and skips it once the activity is destroyed.
        if (initialized || isDestroyed()) {
            return;
        }
        initialized = true;
        Logger.log(TAG, "newinit --> loadLater activity start 1");
        // These helpers start here rather than in onCreate; onDestroy releases each of them
        // without checking whether this method ran.
        MemoryMonitor.init(this);
        SensorMonitor.initSensors(this);
        
        // Any Exception from fingerprint setup is caught, so cell-location setup and the refresh
        // message below still run.
        try{
        	FingerprintHelper.init(this);
        }catch (Exception e) {
		
		}
        
        CellLocationMonitor.init(this);
        CellLocationMonitor.addListener(this);
        
        // onResume sends the same what-3 message on later resumes.
        Message msg = new Message();
        msg.what = 3;
        RefreshBroadcastHelper.sendMessage(msg);
        Logger.log(TAG, "newinit --> loadLater activity end 2");
        ReportStats.report(100, 1);
    }
    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume");

        // On the first resume lazyInit has usually not run yet, since it waits 200 ms; it sends
        // this message itself when it does.
        if (initialized) {
            Message msg = new Message();
            msg.what = 3;
            RefreshBroadcastHelper.sendMessage(msg);
        }

        FrameHelper.resumeFrame();
        Logger.log("TESTLAUNCHTIME","end      -----------> [" + TimeFormatter.format(System.currentTimeMillis())+ "]");
        ActionFacade.clear();
    }

    @Override
    protected void onPause() {
    	super.onPause();
        Logger.log(TAG, "onPause");

        ActionFacade.pause();

        // Example: a pause 300 ms after launch is not reported, while one at 800 ms is; Math.abs
        // also counts a clock that moved backwards.
        if (Math.abs(System.currentTimeMillis() - launchTime) > 500) {
            ReportStats.report(305, 1);
        }
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
        Logger.log(TAG, "onDestroy");

        RefreshBroadcastHelper.unInit();
        ActivityHelper.release(this);
        SensorMonitor.releaseSensors();
        FingerprintHelper.stopListening();
        FingerprintHelper.release();
        CellLocationMonitor.release();
        
        // Same condition onCreate used before setting up the frame and battery monitor.
        if (ActionFacade.isAvailable()) {
            Logger.log(TAG, "onDestroy --> isRunningInFrame");
            FrameHelper.releaseFrame();
            BatteryMonitor.unInit();
        } else {
            Logger.log(TAG, "onDestroy --> is not RunningInFrame");
        }

        MemoryMonitor.unInit();

        ActionFacade.resume();

        ReportStats.report(12, 1);

        if (ScreenState.state == 1) {
            ReportStats.report(304, 1);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    }

    private void initBackground() {
        applyBackground();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void applyBackground() {
        // Any Throwable from loading is printed and leaves background null, so nothing is applied.
        Drawable background = null;
        try {
            background = BackgroundHelper.loadBackground(this);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (background != null && null != mainView) {
            // setBackground exists only from API 16; older releases fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mainView.setBackground(background);
            } else {
                mainView.setBackgroundDrawable(background);
            }
            // Runs only after a background is applied, so a failed load or a missing view leaves
            // the stored background uncleared.
            ActionFacade.trigger(BackgroundHelper.getBackgroundKey(this));
            BackgroundHelper.clearBackground(this);
        }
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 1:
                finish();
                break;

            default:
                break;
        }
    }

	@Override
	public void onScreenOn() {
		Logger.log(TAG, "onScreenOn");
	}

	@Override
	public void onScreenOff() {
		Logger.log(TAG, "onScreenOff");
	}

	@Override
	public void onScreenFinish() {
		Logger.log(TAG, "onScreenFinish");
        // The isFinishing check avoids calling finish again when another callback has already
        // started closing.
        if(!isFinishing()) finish();
	}

	@Override
	public void onScreenEvent() {
		// Nothing
	}

	@Override
	public void onScreenDismiss() {
		// A dismiss closes the screen only when the fingerprint helper reports a usable sensor.
		if(FingerprintHelper.isFingerprintAvailable() && !isFinishing()){
			finish();
		}
	}

	@Override
	public void onCallStateChanged(int state, String number) {
		if(state == TelephonyManager.CALL_STATE_RINGING && !isFinishing()){
			finish();
		}

	}

	@Override
	public void onCellLocationChanged(String type, int lac, int cid) {
		// Nothing
	}
}
