package com.qihoo.magic;

import com.dralerio.droidplugin.PluginApplication;
import com.qihoo360.chargescreensdk.ChargeScreenConfig;

import magic.AlarmReceiverManager;
import magic.LogcatSwitch;

public class DockerApplication extends PluginApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ChargeScreenConfig.init(this);
        AlarmReceiverManager.init(this);
        LogcatSwitch.init();
    }
}
