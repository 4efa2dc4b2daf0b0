package com.qihoo.magic;

import com.dralerio.droidplugin.PluginApplication;

public class DockerApplication extends PluginApplication {
}
