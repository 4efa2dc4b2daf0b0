/*
 * Home screen: wires the search panel and five buttons to their screens, and keeps a static
 * main-thread Handler so other code can post refresh messages through postMessage while this
 * activity exists. Message 1001 refreshes the points red dot and is posted once on creation. The
 * search panel's callbacks start an installed plugin's launch intent, or copy a system app into
 * the plugin manager and give it a shortcut.
 */
package com.qihoo.magic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.doubleopen.cjskms.R;
import com.qihoo.lanrovex.LanroVex;
import com.qihoo.magic.points.PointsManager;
import com.qihoo.magic.ui.DisguiseIconActivity;
import com.qihoo360.mobilesafe.newssdk.NewsPageLauncher;
import com.qihoo360.mobilesafe.search.SearchPanel;
import com.qihoo360.mobilesafe.update.UpdateScreen;

import java.util.ArrayList;

import magic.IconStoreFactory;

public class MainActivity extends Activity implements Handler.Callback, SearchPanel.PluginClickInterface,
        View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy; null means no main screen is alive, and posts are
     * dropped.
     */
    private static Handler sHandler;

    public static void postMessage(int what, long delayMillis) {
        Handler handler = sHandler;
        if (handler != null) {
            // Removing pending messages of the same code first collapses repeats:
            // postMessage(1001, 500) followed by postMessage(1001, 0) delivers one message at
            // once.
            handler.removeMessages(what);
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((SearchPanel) findViewById(R.id.search_panel)).setPluginClickInterface(this);
        // handleMessage runs on the main thread, where it may touch views, whatever thread posted
        // the message.
        sHandler = new Handler(Looper.getMainLooper(), this);
        UpdateScreen.launchIfNeeded();
        postMessage(1001, 0L);
        for (int id : new int[]{R.id.main_settings, R.id.main_disguise, R.id.main_private_folder, R.id.main_points,
                R.id.main_news}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_settings:
                startActivity(new Intent(this, SetActivity.class));
                break;
            case R.id.main_disguise:
                ArrayList<String> added = new ArrayList<>();
                // The disguise screen gets the package names of the plugins installed now, as the
                // addedDataList extra.
                for (PackageInfo info : LanroVex.pluginManager().getInstalledPackages(0, 0)) {
                    added.add(info.packageName);
                }
                startActivityForResult(new Intent(this, DisguiseIconActivity.class)
                        .putStringArrayListExtra("addedDataList", added), 1);
                break;
            case R.id.main_private_folder:
                startActivity(new Intent(this, ShortcutEntryActivity.class));
                break;
            case R.id.main_points:
                PointsManager.openPointsWall(this);
                break;
            case R.id.main_news:
                NewsPageLauncher.launch(this, new Bundle());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        sHandler = null;
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false for other codes leaves them unhandled.
        if (msg.what == 1001) {
            findViewById(R.id.points_red_dot).setVisibility(PointsManager.getBadgeVisibility());
            return true;
        }
        return false;
    }

    @Override
    public void onLaunchRequested(String pkg) {
        Intent intent = LanroVex.pluginManager().getLaunchIntentForPackage(pkg, 0);
        // A plugin with no launch activity gets a null intent, and nothing is started.
        if (intent != null) {
            LanroVex.pluginManager().startMainActivityByService(intent, null, 0, null, null, 0);
        }
    }

    @Override
    public void onInstallRequested(String pkg) {
        // A package not installed on the system throws NameNotFoundException, which is ignored, so
        // nothing is installed.
        try {
            // 1: the plugin manager's install succeeded; the added app gets its launcher shortcut
            if (LanroVex.pluginManager().installPackageFromSys(getPackageManager().getPackageInfo(pkg, 0), 0, null) == 1) {
                IconStoreFactory.create(this).createShortcut(pkg, null, null, 1);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }
}
