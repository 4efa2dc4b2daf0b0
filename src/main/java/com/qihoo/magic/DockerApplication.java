package com.qihoo.magic;

import com.dralerio.droidplugin.PluginApplication;

import magic.LogcatSwitch;

public class DockerApplication extends PluginApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        LogcatSwitch.init();
    }
}
