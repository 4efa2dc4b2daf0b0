/*
 * Settings screen with one switch that reflects the charge status from ChargeHelper: it shows on
 * when that status is above 2. Turning the switch on calls ChargeScreenConfig.tryActivate and
 * turning it off calls markStatus. The switch is then set from the status again, so it shows what
 * the status actually became, not only what was tapped.
 */
package com.qihoo360.mobilesafe.chargescreen.activities;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.doubleopen.cjskms.R;
import com.qihoo360.chargescreensdk.ChargeScreenConfig;

import magic.BaseActivity;
import magic.ChargeHelper;

/**
 * The charging screen's settings: one switch that turns it on and off.
 */
public class ChargeScreenSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private Switch openSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_screen_setting_activity);
        openSwitch = findViewById(R.id.charge_setting_open_switch);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is removed while the stored status is applied, so setChecked here does not
        // call onCheckedChanged and start an activation.
        openSwitch.setOnCheckedChangeListener(null);
        openSwitch.setChecked(ChargeHelper.getChargeStatus(this) > 2);
        openSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            ChargeScreenConfig.tryActivate(this);
        } else {
            ChargeScreenConfig.markStatus(this);
        }
        // Same detach-set-reattach step as in onResume, so correcting the switch does not call
        // this method again.
        openSwitch.setOnCheckedChangeListener(null);
        openSwitch.setChecked(ChargeHelper.getChargeStatus(this) > 2);
        openSwitch.setOnCheckedChangeListener(this);
    }
}
