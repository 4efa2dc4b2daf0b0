/*
 * Robolectric tests of the plugin manager and badge manager reached through LanroVex. They cover
 * installing a real APK for a user id, then listing it, reading its application info, install type
 * and launch intent, and deleting it. They also cover refusing a file that is not an APK, per-user
 * notification interception flags, and handing a start intent to the host. Finally, a kill request
 * is sent as a raw binder transaction, and badge counts written to the engine's store are read
 * back.
 */
package com.qihoo.lanrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Parcel;

import com.dralerio.helper.h;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.Collections;

import magic.KillAppsStub;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    // An APK on the machine: the build's own resource package, whose manifest has a launcher activity.
    private static final String APK = new File("target/resources.ap_").getAbsolutePath();
    /**
     * The package name declared in that APK; the assertions below compare against it.
     */
    private static final String PKG = "com.doubleopen.cjskms";

    @Test
    public void installListLaunchAndDelete() {
        MSPluginManager pm = LanroVex.pluginManager();
        // A successful install returns 1 here, and user 5 is the user that the later queries pass.
        assertEquals(1, pm.installPackage(APK, 5, null, 0));
        assertEquals(PKG, pm.getInstalledPackages(0, 5).get(0).packageName);
        assertEquals(APK, pm.getApplicationInfo(PKG, 0, 5).sourceDir);
        // A package installed from a file path is expected to report APP_FROM_DOWNLOAD.
        assertEquals(MSPluginManager.APP_FROM_DOWNLOAD, pm.getInstallType(PKG, 5));
        Intent launch = pm.getLaunchIntentForPackage(PKG, 5);
        assertEquals("com.qihoo.magic.MainActivity", launch.getComponent().getClassName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        // Installs are per user: user 6 has nothing, so there is no launch intent for it.
        assertNull(pm.getLaunchIntentForPackage(PKG, 6));

        // After deletion, the list, the package info and the launch intent for user 5 must all be
        // empty or null.
        pm.deletePackage(PKG, 0, null, 5);
        assertTrue(pm.getInstalledPackages(0, 5).isEmpty());
        assertNull(pm.getPackageInfo(PKG, 0, 5));
        assertNull(pm.getLaunchIntentForPackage(PKG, 5));
    }

    @Test
    public void installOfANonApkFailsAndListsNothing() throws Exception {
        // An empty temp file with an .apk suffix. The suffix alone must not make it installable,
        // and a failed install returns a negative code.
        File notApk = File.createTempFile("plain", ".apk");
        assertTrue(LanroVex.pluginManager().installPackage(notApk.getPath(), 7, null, 0) < 0);
        assertTrue(LanroVex.pluginManager().getInstalledPackages(0, 7).isEmpty());
    }

    @Test
    public void notificationInterceptStateReadsBack() {
        MSPluginManager pm = LanroVex.pluginManager();
        // Unset flags read as 0. Flags are keyed by package and user, so a.b under user 9 stays 0,
        // and the list for user 8 holds only a.b, whose state is 1, not c.d, whose state is 0.
        assertEquals(0, pm.getNotificationInterceptState("a.b", 8));
        pm.setNotificationInterceptState("a.b", 8, 1);
        pm.setNotificationInterceptState("c.d", 8, 0);
        assertEquals(1, pm.getNotificationInterceptState("a.b", 8));
        assertEquals(0, pm.getNotificationInterceptState("a.b", 9));
        assertEquals(Collections.singletonList("a.b"), pm.getAllNotificationInterceptApp(8));
    }

    @Test
    public void startMainActivityByServiceHandsTheIntentToTheHost() {
        Intent intent = new Intent().setClassName("com.magic.assistant", "com.magic.assistant.HonorWallActivity");
        // An intent with a component is expected to be started by the host application, which the
        // shadow application shows; a null intent gives LAUNCH_ACTIVITY_FAIL instead.
        assertEquals(MSPluginManager.LAUNCH_ACTIVITY_SUCCESS,
                LanroVex.pluginManager().startMainActivityByService(intent, null, -1, null, null, 0));
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(intent.getComponent(), started.getComponent());
        assertEquals(MSPluginManager.LAUNCH_ACTIVITY_FAIL,
                LanroVex.pluginManager().startMainActivityByService(null, null, -1, null, null, 0));
    }

    @Test
    public void killAppThroughTheBinderReachesForceKillApps() throws Exception {
        KillAppsStub stub = new KillAppsStub();
        // Before the package is installed, killApp reports false.
        assertFalse(stub.killApp(PKG));
        LanroVex.pluginManager().installPackage(APK, 0, null, 0);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The parcel is built as a remote caller would build it, with the interface token and then
        // the package name; FIRST_CALL_TRANSACTION is expected to reach the kill call.
        data.writeInterfaceToken("magic.PluginServiceIpc");
        data.writeString(PKG);
        stub.transact(android.os.IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
        // The reply starts with the exception header, so readException must come first; the int
        // after it is 1, meaning true.
        reply.readException();
        assertEquals(1, reply.readInt());
        assertTrue(LanroVex.pluginManager().isForceKillApp(PKG, 0));
        // Deleted at the end so user 0 is left without the package.
        LanroVex.pluginManager().deletePackage(PKG, 0, null, 0);
    }

    @Test
    public void badgeCountsComeFromTheEngineStore() {
        // Both counts start at 0 while the store is empty.
        assertEquals(0, LanroVex.badgeManager().queryBadgeCount("x.y"));
        assertEquals(0, LanroVex.badgeManager().queryBadgeTotalCount());
        ContentValues values = new ContentValues();
        values.put("package", "x.y");
        values.put("count", 3);
        // One row is written straight into the badge_number table and one through the content
        // resolver. The queries must see both: 3 for x.y and 3 + 4 = 7 in all.
        h store = new h(RuntimeEnvironment.getApplication());
        store.getWritableDatabase().insert("badge_number", null, values);
        store.close();
        values.put("package", "z.w");
        values.put("count", 4);
        RuntimeEnvironment.getApplication().getContentResolver().insert(h.a.a, values);
        assertEquals(3, LanroVex.badgeManager().queryBadgeCount("x.y"));
        assertEquals(7, LanroVex.badgeManager().queryBadgeTotalCount());
    }
}
