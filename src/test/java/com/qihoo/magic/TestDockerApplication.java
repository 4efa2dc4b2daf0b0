package com.qihoo.magic;

import android.app.ActivityThread;
import android.app.Instrumentation;

import com.dralerio.droidplugin.hook.handle.PluginInstrumentation;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app as each test starts it. A test stands for a new process, so the process-wide
 * PluginInstrumentation is made anew; and Robolectric, which keeps started activities on the
 * Instrumentation that the ActivityThread holds, is given the wrapped one's records.
 */
public class TestDockerApplication extends DockerApplication {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(PluginInstrumentation.class, "instance", null);
        super.onCreate();
        Instrumentation installed = ActivityThread.currentActivityThread().getInstrumentation();
        Instrumentation base = ReflectionHelpers.getField(installed, "baseInstrumentation");
        ReflectionHelpers.setField(Instrumentation.class, installed, "__robo_data__", Shadow.extract(base));
    }
}
