/*
 * Singleton that holds the function cards loaded by init, chooses which card to show next, and
 * handles taps. getNextItem rotates through the list from a persisted index, skipping installed
 * apps and accounts already followed. On each call it also reports a follow started by an earlier
 * tap once that follow is confirmed. Account taps record a pending follow and open a contact page
 * through LanroVex. App taps download the APK and launch the system installer.
 */
package magic;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.doubleopen.cjskms.R;
import com.dralerio.helper.Log;
import com.qihoo.magic.DockerApplication;
import com.qihoo.lanrovex.LanroVex;
import com.qihoo360.mobilesafe.ipcpref.Pref;
import com.qihoo360.newssdk.net.AjaxDownLoadManager;
import com.qihoo360.newssdk.net.IAjaxCallBack;
import com.qihoo360.newssdk.net.ResponseData;

import java.io.File;
import java.util.List;

public class MultiFuncManager {

    private volatile static MultiFuncManager instance;
    /**
     * Registered with the application context in init.
     */
    private final PackageReceiver reporter = new PackageReceiver();
    private static String INDEX_KEY = "MULTI_FUNC_INDEX";
    /**
     * Static, so the save throttle is shared by all callers.
     */
    private static long lastSwitchTime = 0;

    /**
     * Null until init runs; isAvailable and getNextItem treat null as having no cards.
     */
    private List<MultiFuncInfo> items;
    private String pendingFollowAccount = null;
    private MultiFuncManager() {
    }

    public static MultiFuncManager getInstance() {
        if (instance == null) {
            synchronized (MultiFuncManager.class) {
                if (instance == null) {
                    instance = new MultiFuncManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        items = MultiFuncConfigLoader.loadItems();
        reporter.register(DockerApplication.getAppContext());

        PackageEventDispatcher.addListener(installReceiver);
    }

    /**
     * Reports the package name of each install event; an intent with no data or an empty package
     * name is ignored.
     */
    private PackageEventDispatcher.Listener installReceiver = new PackageEventDispatcher.Listener() {
        @Override
        public void onPackageEvent(Intent intent) {
            Uri data = intent.getData();
            String pkg = "";
            if (data != null) {
                // For a package URI such as package:com.example.app this yields com.example.app.
                pkg = data.getEncodedSchemeSpecificPart();
            }
            if (!TextUtils.isEmpty(pkg)) {
                StatsReporter.report("app_installed", pkg);
            }
        }
    };

    /**
     * Requires the hard-coded package to be known to LanroVex's plugin manager, the feature switch
     * to be on, and at least one card.
     */
    public boolean isAvailable() {
        return LanroVex.pluginManager().getPackageInfo("com.tencent.mm", 0, 0) != null
                && MultiFuncSwitch.isEnabled()
                && items != null && items.size() > 0;
    }

    /**
     * Returns null when there are no cards or when a full pass finds every card skippable.
     */
    public MultiFuncInfo getNextItem() {
        MultiFuncInfo nextItem  = null;
        if (items != null) {
            int size = items.size();
            if (size > 0) {
                int index = Pref.getSharedPreferences(null).getInt(INDEX_KEY, 0);
                int itemCount = 0;
                MultiFuncInfo item;
                // 跳过已安装的应用和已关注的账号，最多检查一轮
                while (true) {
                    // The stored index can be past the end because it is saved as index + 1, so it
                    // wraps; for example, 3 cards and a stored 4 start at card 1.
                    if (index >= size) {
                        index %= size;
                    }
                    item = items.get(index);
                    boolean skip;
                    if (item.getType() == 2) {
                        RecommendApp app = (RecommendApp) item.getData();
                        skip = isAppInstalled(app.getPackageName());
                    } else if (item.getType() == 1) {
                        String account = (String) item.getData();
                        skip = FollowAccountChecker.checkFollowAccount(DockerApplication.getAppContext(), account);
                    } else {
                        // Cards of any other type are always skipped.
                        skip = true;
                    }
                    // itemCount caps the loop at size skips. Example: 3 cards, start 1, cards 1
                    // and 2 skipped gives index 3, which wraps to 0, so card 0 is shown with
                    // itemCount 2. If all three are skipped, itemCount reaches 3 and no card is
                    // returned.
                    if (skip && itemCount < items.size()) {
                        index++;
                        itemCount++;
                    } else {
                        break;
                    }
                }

                // The account from the last tap is checked once, on the next call, and cleared
                // whether or not the follow happened.
                if (!TextUtils.isEmpty(pendingFollowAccount)) {
                    if (FollowAccountChecker.checkFollowAccount(DockerApplication.getAppContext(), pendingFollowAccount)) {
                        Log.d("MultiFunc", "report follow account " + pendingFollowAccount);
                        StatsReporter.reportFollowSuccess(pendingFollowAccount);
                    }
                    pendingFollowAccount = null;
                }
                if (itemCount < items.size()) {
                    nextItem = item;
                    long curTime = System.currentTimeMillis();
                    // The index is saved at most once every 3 seconds, so quick repeated calls
                    // start from the same stored index and give the same card unless skip results
                    // change.
                    if (curTime - lastSwitchTime > 3000){
                        Pref.getSharedPreferences(null).edit().putInt(INDEX_KEY, index + 1).apply(); // 延迟保存
                        lastSwitchTime = curTime;
                    }
                }

            }
        }
        return nextItem;
    }

    /**
     * Type 1 taps open the account page. Type 2 taps start a download only when the network is
     * available; otherwise they do nothing.
     */
    public void onItemClick(final MultiFuncItem item) {
        if (item.getType() == 1) {
            // 微信关注账号
            String account = (String) item.getData();
            // Kept so the next getNextItem call can confirm and report the follow.
            pendingFollowAccount = account;
            StatsReporter.reportFollowClick(account);
            openContactInfo(account);
        } else if (item.getType() == 2) {
            // widget推荐的应用
            Object data = item.getData();
            if (data instanceof RecommendApp) {
                if (NetworkUtils.isNetworkAvailable(DockerApplication.getAppContext())) {
                    final RecommendApp app = (RecommendApp) data;
                    AjaxDownLoadManager
                            .getInstance()
                            .downLoad(app.getUrl(), app.getLocalPath(), true, new IAjaxCallBack.Stub() {
                                @Override
                                public void onStart(String url) {
                                    StatsReporter.report("reco_app_icon_download", app.getName());
                                    Toast.makeText(DockerApplication.getAppContext(), R.string.start_download, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(String url,
                                                    ResponseData resultData) {
                                }

                                @Override
                                public void onResult(String url,
                                                     ResponseData resultData) {
                                    // The installer is launched only when mResponseCode equals 1,
                                    // with mResultValue used as the APK file path.
                                    if (resultData != null && resultData.mResponseCode == 1) {
                                        Intent intent = new Intent();
                                        // NEW_TASK is required because the activity is started
                                        // from the application context rather than an activity.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        File apkFile = new File(resultData.mResultValue);
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                                        DockerApplication.getAppContext().startActivity(intent);
                                        StatsReporter.report("reco_app_start_install", app.getName());
                                    }

                                }

                                @Override
                                public void onProgress(String url, long length,
                                                       long size) {
                                }

                                @Override
                                public int getRate() {
                                    return 2000;
                                }

                                @Override
                                public boolean isProgress() {
                                    return true;
                                }

                                @Override
                                public IBinder asBinder() {
                                    return this;
                                }
                            });
                }
            }
        }
    }

    public void openContactInfo(String user) {
        Intent intent = new Intent();
        intent.putExtra("Contact_User", user);
        intent.putExtra("force_get_contact", true);
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.plugin.profile.ui.ContactInfoUI");
        intent.setComponent(cmp);
        // Launched through LanroVex's plugin manager, not through the system context.
        LanroVex.pluginManager().startMainActivityByService(intent, null, -1, null, null, 0);
    }

    /**
     * Checks the device's own package manager, not LanroVex; an unknown package gives false.
     */
    private boolean isAppInstalled(String pkgName) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = DockerApplication.getAppContext().getPackageManager().getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo == null) {
            return false;
        } else {
            return true;
        }
    }

}
