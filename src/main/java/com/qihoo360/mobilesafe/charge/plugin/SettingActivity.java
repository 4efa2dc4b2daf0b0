package com.qihoo360.mobilesafe.charge.plugin;

import com.qihoo360.mobilesafe.chargescreen.activities.ChargeScreenSettingActivity;

/**
 * The charging screen's settings under the name the app's settings screen opens.
 */
public class SettingActivity extends ChargeScreenSettingActivity {
}
