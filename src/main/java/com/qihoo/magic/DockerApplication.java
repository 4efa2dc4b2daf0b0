/*
 * Starts the app process: runs the plugin application's start-up first, gives this application to
 * the hook factory, then sets up the charge screen with its news stats, alarms, the pendant update
 * receiver and the log switch, in that order.
 */
package com.qihoo.magic;

import com.dralerio.droidplugin.PluginApplication;
import com.dralerio.droidplugin.hook.HookFactory;
import com.qihoo360.chargescreensdk.ChargeScreenConfig;

import magic.AlarmReceiverManager;
import magic.ChargeStats;
import magic.LogcatSwitch;
import magic.PendantManager;

public class DockerApplication extends PluginApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        HookFactory.getInstance().onCallApplicationOnCreate(this, this);
        ChargeScreenConfig.init(this);
        ChargeScreenConfig.setNewsConfig(new ChargeStats());
        AlarmReceiverManager.init(this);
        PendantManager.registerUpdateReceiver(this);
        LogcatSwitch.init();
    }
}
