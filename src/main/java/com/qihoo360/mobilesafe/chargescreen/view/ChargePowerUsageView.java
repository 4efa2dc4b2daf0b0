/*
 * Shows the battery power-usage panel while the device is not charging and hides it while
 * charging. It keeps the last charging flag and level so that only changes take effect. refresh at
 * construction and battery-changed broadcasts while attached both feed updateStatus. On a charging
 * transition it switches visibility and notifies the ChargeStatusListener that the keyguard view
 * sets.
 */
package com.qihoo360.mobilesafe.chargescreen.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.doubleopen.cjskms.R;
import com.qihoo.magic.DockerApplication;

import magic.BatteryUtils;
import magic.ReceiverHelper;

public class ChargePowerUsageView extends RelativeLayout {
    private static final String TAG = ChargePowerUsageView.class.getName();

    private AreaAvailableView availableView;
    private boolean charging = false;
    /**
     * -1 is not a valid battery level, so the first update always passes the change check.
     */
    private int level = -1;
    private ChargeKeyguardView.ChargeStatusListener statusListener;
    private Context context;
    private final boolean compact;

    public ChargePowerUsageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.compact = false;
        init(context);
    }

    public ChargePowerUsageView(Context context, boolean compact) {
        super(context);
        this.compact = compact;
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.charge_power_usage_layout, this);

        availableView = findViewById(R.id.charge_power_avail_id);
        this.context = context;

        // This first refresh runs before any listener can be set. If the device is already
        // charging, the panel hides but nobody is notified.
        refresh();
    }

    public void setChargeStatusChangeListener(ChargeKeyguardView.ChargeStatusListener listener) {
        this.statusListener = listener;
    }

    public void refresh() {
        int level = BatteryUtils.getLevel(DockerApplication.getAppContext());
        boolean isCharging = BatteryUtils.isCharging(DockerApplication.getAppContext());
        updateStatus(isCharging, level);
    }

    public void updateStatus(boolean charging, int level) {
        // A change of level alone only stores the new level. Visibility changes and notifications
        // happen only when the charging flag flips.
        if (charging != this.charging || level != this.level) {
            if (charging && !this.charging) {
                // started charging, hide power usage
                setVisibility(View.INVISIBLE);
                // Passing false ends in the listener's onChargingStarted call, and passing true ends in
                // onChargingStopped.
                notifyChargeStatus(false);
            } else if (!charging && this.charging) {
                // disCharged
                availableView.updateAvailableTime();
                // The available time is recomputed before the panel becomes visible, so it shows
                // current figures.
                setVisibility(View.VISIBLE);
                notifyChargeStatus(true);
            }

            this.charging = charging;
            this.level = level;
        }
    }

    public void notifyChargeStatus(boolean discharged) {
        // With no listener set, the transition is not reported.
        if (statusListener != null) {
            if (discharged) {
                statusListener.onChargingStopped();
            } else {
                statusListener.onChargingStarted();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        // The receiver is registered on attach and unregistered on detach, so battery updates
        // arrive only while the view is attached.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        ReceiverHelper.register(batteryReceiver, filter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ReceiverHelper.unregister(batteryReceiver);
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter carries only the battery-changed action, so this check passes for every
            // broadcast delivered here.
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = BatteryUtils.getLevel(context);
                boolean charging = BatteryUtils.isCharging(context);
                updateStatus(charging, level);
            }
        }
    };

}
