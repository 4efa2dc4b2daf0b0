package com.qihoo.magic;

import com.dralerio.droidplugin.PluginApplication;
import com.qihoo360.chargescreensdk.ChargeScreenConfig;

import magic.AlarmReceiverManager;
import magic.ChargeStats;
import magic.LogcatSwitch;

public class DockerApplication extends PluginApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ChargeScreenConfig.init(this);
        ChargeScreenConfig.setNewsConfig(new ChargeStats());
        AlarmReceiverManager.init(this);
        LogcatSwitch.init();
    }
}
