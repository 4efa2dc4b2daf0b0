/*
 * Tests the update screen against a local HTTP server that serves a version.properties file and an
 * APK from a temporary folder. setUp writes a 100 KiB APK and a properties file naming version
 * 1.6.5.1200. It then starts the server, stores its address in the update preferences and marks
 * external storage as mounted. check() opens the screen as the settings page does, then runs the
 * hidden service the screen started. Downloads and results complete on other threads, so await
 * polls. The tests cover the new-version dialog, download with an md5 check, the install intent,
 * an installer that cannot start, the no-update and error dialogs, and "don't prompt again".
 */
package com.qihoo360.mobilesafe.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.doubleopen.cjskms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import magic.Md5Utils;
import magic.SizeUtils;
import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateScreenTest {

    /**
     * Each test gets a fresh temporary root, and the server serves files from it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private UpdateServer server;
    private File apk;

    @Before
    public void setUp() throws IOException {
        apk = folder.newFile("magic.apk");
        // The APK is filled with byte 7. Rewriting it later with another byte makes the served
        // file's md5 differ from the one the check recorded.
        write(apk, (byte) 7);
        serve("1.6.5.1200");
        // Port 0 lets the server pick a free port, which getPort reports back for the URL.
        server = new UpdateServer(folder.getRoot(), 0);
        UpdatePrefs.prefs().edit().putString(UpdatePrefs.SERVER_URL, "http://127.0.0.1:" + server.getPort() + "/").commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newVersionIsShownDownloadedAndInstalled() {
        final UpdateScreen screen = check();
        await(() -> screen.findViewById(R.id.update_screen_dlg).isShown());
        assertEquals("1.6.5.1200", text(screen, R.id.update_screen_dlg_version_content));
        // The file holds the two characters backslash and n, which the screen shows as a real line
        // break.
        assertEquals("Fixes\nand more", text(screen, R.id.update_screen_dlg_msg));
        assertEquals(SizeUtils.formatSize(apk.length()), text(screen, R.id.update_screen_dlg_size_original));

        // Not on Wi-Fi, a confirmation dialog appears; it is confirmed and the download service
        // run.
        Dialog notWifi = updateNow(screen);
        assertNotNull(notWifi);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The file handed to the installer has the same md5 as the served APK, so the download is
        // complete.
        assertEquals(Md5Utils.getFileMd5(apk), Md5Utils.getFileMd5(new File(install.getData().getPath())));
        // The progress text shows the full size as both downloaded and total.
        assertEquals(getString(R.string.update_screen_app_progress, SizeUtils.formatSize(apk.length()),
                SizeUtils.formatSize(apk.length())), text(screen, R.id.update_screen_progress_text));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void downloadFailingItsMd5CheckIsDeletedAndNotInstalled() throws IOException {
        final UpdateScreen screen = check();
        await(() -> screen.findViewById(R.id.update_screen_dlg).isShown());
        // Changing the served file after the check makes the downloaded copy fail the md5
        // comparison.
        write(apk, (byte) 8);

        final Dialog notWifi = updateNow(screen);
        // Waits for a dialog other than the confirmation, which is the failure dialog.
        await(() -> ShadowDialog.getLatestDialog() != notWifi);
        assertEquals(getString(R.string.update_screen_network_failed), dialogMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(new File(UpdatePrefs.getApkPath()).exists());
    }

    @Test
    public void installerThatCannotStartSaysTheUpdateFailed() {
        // Preferences point at an existing APK with its real md5, so notify type 5 goes straight
        // to installing.
        UpdatePrefs.prefs().edit().putString(UpdatePrefs.APK_PATH, apk.getPath())
                .putString(UpdatePrefs.APK_MD5, Md5Utils.getFileMd5(apk)).commit();
        // checkActivities(true) makes starting an activity that nothing resolves throw, so the
        // install intent cannot start.
        shadowOf(app).checkActivities(true);
        Robolectric.buildActivity(UpdateScreen.class, new Intent(app, UpdateScreen.class).putExtra("update_notify_type", 5)).setup();
        assertEquals(getString(R.string.update_screen_update_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sameVersionSaysThereIsNoneAndLaterCheckErrorsShowTheirDialogs() throws IOException {
        // With this version on the server the screen reports there is no new version.
        serve("1.6.4.1106");
        final UpdateScreen newest = check();
        final String none = getString(R.string.update_screen_module_updated);
        await(() -> none.equals(text(newest, R.id.update_screen_brief)));
        assertFalse(newest.findViewById(R.id.update_screen_dlg).isShown());
        assertEquals(getString(R.string.update_screen_done), text(newest, R.id.update_notify_update_button));
        assertFalse(UpdatePrefs.hasNewVersion());
        newest.finish();

        // Without the properties file the server cannot answer the check, giving the server-failed
        // dialog.
        new File(folder.getRoot(), "version.properties").delete();
        check();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(getString(R.string.update_screen_server_failed), dialogMessage());

        // With the server stopped the connection itself fails, giving the network-failed dialog.
        server.stop();
        // Kept so the wait below notices only a newer dialog.
        final Dialog serverFailed = ShadowDialog.getLatestDialog();
        check();
        await(() -> ShadowDialog.getLatestDialog() != serverFailed);
        assertEquals(getString(R.string.update_screen_network_failed), dialogMessage());
    }

    @Test
    public void dontPromptAgainStopsTheDailyPrompt() {
        final UpdateScreen screen = check();
        await(() -> screen.findViewById(R.id.update_screen_dlg).isShown());
        screen.finish();
        // A last prompt time of 0 with count 2 makes launchIfNeeded start a daily prompt, notify
        // type 2.
        UpdatePrefs.setLastPromptTime(0);
        UpdatePrefs.setPromptCount(2);

        UpdateScreen.launchIfNeeded();
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(2, prompt.getIntExtra("update_notify_type", 0));
        UpdateScreen daily = Robolectric.buildActivity(UpdateScreen.class, prompt).setup().get();
        assertTrue(daily.findViewById(R.id.update_screen_cb_not_promote).isShown());
        // Ticks "don't prompt again" and then cancels the prompt.
        daily.findViewById(R.id.update_screen_cb_not_promote).performClick();
        daily.findViewById(R.id.update_notify_cancel_button).performClick();

        // The prompt time is reset again, so only the ticked box can stop the next prompt.
        UpdatePrefs.setLastPromptTime(0);
        UpdateScreen.launchIfNeeded();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Opens the screen as the settings' "check update" does, and runs the check it asks for. */
    private UpdateScreen check() {
        UpdateScreen screen = Robolectric.buildActivity(UpdateScreen.class,
                new Intent(app, UpdateScreen.class).putExtra("update_notify_type", 1)).setup().get();
        runService();
        return screen;
    }

    /** Presses "update now", confirms the download off Wi-Fi and runs it; returns the confirm dialog. */
    private Dialog updateNow(Activity screen) {
        screen.findViewById(R.id.update_notify_update_button).performClick();
        Dialog notWifi = ShadowDialog.getLatestDialog();
        notWifi.findViewById(R.id.common_dialog_ok).performClick();
        runService();
        return notWifi;
    }

    private void runService() {
        // The screen must have started the hidden service; it is then created and given one start
        // command with flags 0 and start id 1.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(UpdateScreenHiddenService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(UpdateScreenHiddenService.class, intent).create().startCommand(0, 1);
    }

    private static void await(BooleanSupplier condition) {
        // Up to 1000 tries of 10 ms, about 10 s; an interrupt stops waiting and the test fails.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("timed out");
    }

    private void serve(String version) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "version.properties"));
        // The doubled backslash in source leaves a backslash pair in the file, which properties
        // loading reads as one backslash before n.
        out.write(("version=" + version + "\nmessage=Fixes\\\\nand more\napk=magic.apk\n").getBytes("UTF-8"));
        out.close();
    }

    private static void write(File file, byte fill) throws IOException {
        // 100 × 1024 = 102400 bytes of the fill value.
        byte[] bytes = new byte[100 * 1024];
        Arrays.fill(bytes, fill);
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    private String getString(int id, Object... args) {
        return app.getString(id, args);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        // Reads the message view of the most recently shown dialog.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message);
        return message.getText().toString();
    }
}
