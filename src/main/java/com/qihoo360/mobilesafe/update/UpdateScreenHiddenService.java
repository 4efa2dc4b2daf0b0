/*
 * Runs one background thread per check or download request, records the outcome in the update
 * preferences and then broadcasts it within the app. onStartCommand picks the work from the start
 * type. A later type-3 start only sets the background flag, which the running thread reads when it
 * ends to decide whether to reopen the screen and stop the service. onDestroy sets stopped, which
 * cuts the download loop short and keeps the ending thread from broadcasting or opening anything.
 */
package com.qihoo360.mobilesafe.update;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import magic.IntentUtils;
import magic.IoUtils;
import magic.Md5Utils;

/**
 * Asks the update server for the newest version, downloads its APK on request and checks the APK's MD5. What it
 * finds goes into UpdatePrefs; each step is told to UpdateScreen by the broadcast com.qihoo.action.UPDATE_NOTIFY.
 * Start types (extra update_screen_extra_start_type): 1 = check, 2 = download, 3 = go on in the background (the
 * screen is opened again with the result when the work ends).
 * The server (setting update_server_url) answers GET {url}version with a java.util.Properties text: version,
 * message, force, size, md5, and apk, the APK's path below {url}.
 */
public class UpdateScreenHiddenService extends Service {

    private static final String ACTION_NOTIFY = "com.qihoo.action.UPDATE_NOTIFY";
    /**
     * The most download tries per request; a try that fails its MD5 check is repeated, while an
     * I/O error ends them all.
     */
    private static final int ATTEMPTS = 3;

    /**
     * Both flags are written on the main thread and read on the worker, hence volatile.
     */
    private volatile boolean background;
    private volatile boolean stopped;
    private Thread worker;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra gives 0, which starts nothing.
        final int type = intent == null ? 0 : IntentUtils.getIntExtra(intent, "update_screen_extra_start_type", 0);
        if (type == 3) {
            background = true;
            // With no work running there is nothing to finish in the background, so the service
            // ends now.
            if (worker == null || !worker.isAlive()) {
                stopSelf();
            }
        } else if (type == 1 || type == 2) {
            // A new request replaces the worker reference without waiting for any earlier thread.
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (type == 1) {
                        check();
                    } else {
                        download();
                    }
                    if (stopped) {
                        return;
                    }
                    // Notice type 3 ends a check and 6 ends a download; the reopened screen gets 3
                    // or 5 respectively.
                    sendBroadcast(notice(type == 1 ? 3 : 6));
                    if (background) {
                        Intent screen = new Intent(UpdateScreenHiddenService.this, UpdateScreen.class);
                        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        screen.putExtra("update_notify_type", type == 1 ? 3 : 5);
                        startActivity(screen);
                        stopSelf();
                    }
                }
            });
            worker.start();
        }
        // If the process is killed, the system does not restart the service.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopped = true;
        super.onDestroy();
    }

    private void check() {
        // The retry-count reset and the removal of the old version are only staged in the editor
        // and are saved with everything else at the end.
        SharedPreferences.Editor editor = UpdatePrefs.prefs().edit().putInt(UpdatePrefs.RETRY_COUNT, 0)
                .remove(UpdatePrefs.NEW_VERSION);
        sendCheckProgress(0);
        try {
            String base = UpdatePrefs.getServerUrl();
            HttpURLConnection connection = open(base + "version");
            try {
                // Any status other than 200 is a bad answer and leaves the fetched fields as they
                // were.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    editor.putInt(UpdatePrefs.UPDATE_STATE, -1);
                } else {
                    sendCheckProgress(50);
                    Properties info = new Properties();
                    info.load(connection.getInputStream());
                    String version = info.getProperty("version", "");
                    // A version that is not all dotted numbers throws NumberFormatException, which
                    // is caught below as a bad answer.
                    boolean newer = isNewer(version, currentVersion());
                    // The APK link is resolved against the server base, so a relative path such as
                    // files/app.apk lands below it. If force or size is not a number, the puts
                    // already made in this chain stay staged and are saved along with state -1.
                    editor.putString(UpdatePrefs.NEW_VERSION, version)
                            .putBoolean(UpdatePrefs.HAS_NEW_VERSION, newer)
                            .putString(UpdatePrefs.UPDATE_MESSAGE, newer ? info.getProperty("message", "") : "")
                            .putInt(UpdatePrefs.FORCE_UPDATE, Integer.parseInt(info.getProperty("force", "0")))
                            .putLong(UpdatePrefs.APK_SIZE, Long.parseLong(info.getProperty("size", "0")))
                            .putString(UpdatePrefs.APK_MD5, info.getProperty("md5", ""))
                            .putString(UpdatePrefs.APK_URL, new URL(new URL(base), info.getProperty("apk", "")).toString())
                            .putString(UpdatePrefs.APK_PATH, apkFile().getPath())
                            .putInt(UpdatePrefs.UPDATE_STATE, 0);
                    sendCheckProgress(100);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IllegalArgumentException e) {
            editor.putInt(UpdatePrefs.UPDATE_STATE, -1);
        } catch (IOException e) {
            editor.putInt(UpdatePrefs.UPDATE_STATE, -6);
        }
        editor.apply();
    }

    private void download() {
        SharedPreferences prefs = UpdatePrefs.prefs();
        long size = prefs.getLong(UpdatePrefs.APK_SIZE, 0);
        File apk = apkFile();
        int state = 0;
        boolean good = false;
        // No storage (-5) when the app's external files directory is unavailable or external
        // storage is not mounted.
        if (apk.getParentFile() == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            state = -5;
        } else if (apk.getParentFile().getUsableSpace() < size) {
            state = -4;
        } else {
            try {
                // Stops early once a copy matches the stored MD5 (case ignored) or once the
                // service is destroyed.
                for (int attempt = 0; attempt < ATTEMPTS && !good && !stopped; attempt++) {
                    fetch(prefs.getString(UpdatePrefs.APK_URL, ""), apk);
                    good = prefs.getString(UpdatePrefs.APK_MD5, "").equalsIgnoreCase(Md5Utils.getFileMd5(apk));
                }
            } catch (IOException e) {
                state = -6;
            }
            if (!good) {
                // Anything short of a matching copy is deleted, including a copy cut off by
                // onDestroy.
                apk.delete();
            }
        }
        // Retry count -1 marks that no error state was set yet no copy matched, which includes a
        // download cut short by onDestroy.
        prefs.edit().putString(UpdatePrefs.APK_PATH, apk.getPath()).putInt(UpdatePrefs.UPDATE_STATE, state)
                .putInt(UpdatePrefs.RETRY_COUNT, state == 0 && !good ? -1 : 0).apply();
    }

    private void fetch(String url, File apk) throws IOException {
        HttpURLConnection connection = open(url);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = connection.getInputStream();
            out = new FileOutputStream(apk);
            // -1 when the server sends no length, which turns off progress notices for this file.
            long all = connection.getContentLength();
            long done = 0;
            int percent = -1;
            byte[] buffer = new byte[8192];
            int n;
            while (!stopped && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // A notice goes out only when the whole-number percent changes: with 1,000,000
                // bytes, the first 8192 give 0 (previously -1) and the next 8192 bring it to 1.
                // done*100 is computed in long, so large files do not overflow.
                if (all > 0 && done * 100 / all != percent) {
                    percent = (int) (done * 100 / all);
                    sendBroadcast(notice(5).putExtra("com.qihoo.action.UPDATE_DOWNLOAD_PROGRESS", percent)
                            .putExtra("com.qihoo.action.UPDATE_DOWNLOAD_PROGRESS_DOWNLOADSIZE", done)
                            .putExtra("com.qihoo.action.UPDATE_DOWNLOAD_PROGRESS_ALLSIZE", all));
                }
            }
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 15 s to connect and 15 s per read, so a stalled server ends in an IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        return connection;
    }

    private File apkFile() {
        // getExternalFilesDir may return null when storage is unavailable; the file then has no
        // parent, which download reports as -5.
        return new File(getExternalFilesDir(null), "update.apk");
    }

    private String currentVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A version of "0" makes any positive server version count as newer.
            return "0";
        }
    }

    /** Whether dotted version is above current, number by number; a part that is no number throws. */
    private static boolean isNewer(String version, String current) {
        String[] versionParts = version.split("\\.");
        String[] currentParts = current.split("\\.");
        // Missing parts count as 0, so 1.2 equals 1.2.0; 2.10 against 2.9 compares 2 with 2, then
        // 10 with 9, and returns true.
        for (int i = 0; i < Math.max(versionParts.length, currentParts.length); i++) {
            int versionPart = i < versionParts.length ? Integer.parseInt(versionParts[i]) : 0;
            int currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
            if (versionPart != currentPart) {
                return versionPart > currentPart;
            }
        }
        return false;
    }

    private void sendCheckProgress(int progress) {
        sendBroadcast(notice(2).putExtra("com.qihoo.action.UPDATE_CHECK_PROGRESS", progress));
    }

    private Intent notice(int type) {
        // setPackage limits the broadcast to receivers in this app.
        return new Intent(ACTION_NOTIFY).setPackage(getPackageName())
                .putExtra("com.qihoo.action.UPDATE_NOTIFY_EXTRA_TYPE", type);
    }
}
