package com.qihoo360.mobilesafe.chargescreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.doubleopen.cjskms.R;
import com.qihoo.magic.DockerApplication;

import magic.BatteryUtils;

/**
 * The time the battery still lasts in use, at about ten hours for a full battery.
 */
public class AreaAvailableView extends TextView {

    private static final int FULL_BATTERY_MINUTES = 600;

    public AreaAvailableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateAvailableTime();
    }

    public void updateAvailableTime() {
        int minutes = BatteryUtils.getLevel(DockerApplication.getAppContext()) * FULL_BATTERY_MINUTES / 100;
        setText(getResources().getString(R.string.charge_power_available, minutes / 60, minutes % 60));
    }
}
