/*
 * Robolectric tests of the hooks in the app process. One test checks that activity creation runs
 * through the plugin instrumentation and that its injector is called before and after onCreate.
 * The other installs and starts a plugin, swaps the notification service for a recording proxy and
 * reruns the hook factory's application setup. It then checks that the plugin's notification
 * reaches the service under the host's package, with another tag and the default icon, and that
 * nothing is posted once interception is on for that plugin.
 */
package com.dralerio.droidplugin.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.INotificationManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dralerio.droidplugin.hook.handle.PluginInstrumentation;
import com.qihoo.lanrovex.LanroVex;
import com.qihoo.lanrovex.MSPluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HooksTest {

    @Test
    public void activityIsCreatedThroughPluginInstrumentation() {
        // The instrumentation must already be replaced when the test begins, because nothing in
        // this test installs it.
        assertTrue(ActivityThread.currentActivityThread().getInstrumentation() instanceof PluginInstrumentation);
        List<String> calls = new ArrayList<>();
        // A dynamic proxy records the name of each injector method called and returns null, so the
        // order of the calls can be compared afterwards.
        PluginInstrumentation.setStubInjector((PluginInstrumentation.StubInjector) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{PluginInstrumentation.StubInjector.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        try {
            Robolectric.buildActivity(Activity.class).create();
        } finally {
            // Cleared in finally so that a failing create does not leave the recording injector in
            // place for later tests.
            PluginInstrumentation.setStubInjector(null);
        }
        // Exactly these two calls, in this order, around the activity's onCreate.
        assertEquals(List.of("onPreActivityOnCreate", "onPostActivityOnCreate"), calls);
    }

    @Test
    public void pluginNotificationIsRewrittenOnItsWayToTheSystemAndDroppedWhenIntercepted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MSPluginManager pm = LanroVex.pluginManager();
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "x.plugin";
        pm.installPackageFromSys(plugin, 0, null);
        // Plugin x.plugin is installed and started for user 0 before any notification is sent for
        // it.
        pm.startMainActivityByService(new Intent().setClassName("x.plugin", "x.plugin.Main"), null, 0, null, null, 0);

        List<Object[]> posted = new ArrayList<>();
        // The recording service is set before onCallApplicationOnCreate so that the hooks
        // installed there sit in front of it. Only enqueueNotificationWithTag calls are kept, each
        // as its raw argument array.
        ReflectionHelpers.setStaticField(NotificationManager.class, "sService", Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{INotificationManager.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("enqueueNotificationWithTag")) {
                        posted.add(args);
                    }
                    return null;
                }));
        HookFactory.getInstance().onCallApplicationOnCreate(app, app);

        Notification n = new Notification.Builder(app, "c").setSmallIcon(0x7f7f0001).build();
        NotificationManager.getService().enqueueNotificationWithTag("x.plugin", "x.plugin", "t", 5, n, 0);
        // Arguments are package, op package, tag, id, notification and user. After the rewrite,
        // the first two are the host's package, the tag is no longer "t" and the small icon is the
        // platform's default app icon.
        Object[] args = posted.get(0);
        assertEquals(app.getPackageName(), args[0]);
        assertEquals(app.getPackageName(), args[1]);
        assertNotEquals("t", args[2]);
        assertEquals(android.R.drawable.sym_def_app_icon, ((Notification) args[4]).getSmallIcon().getResId());

        // With interception on for x.plugin under user 0, the next notification is dropped, so
        // posted keeps its single entry.
        pm.setNotificationInterceptState("x.plugin", 0, 1);
        NotificationManager.getService().enqueueNotificationWithTag("x.plugin", "x.plugin", "u", 6, n, 0);
        assertEquals(1, posted.size());
    }
}
