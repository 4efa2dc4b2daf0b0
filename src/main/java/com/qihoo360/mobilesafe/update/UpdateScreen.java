/*
 * Activity that drives the app-update flow on screen: it prompts for a new version, shows check
 * and download progress, and hands a finished package to the system installer. launchIfNeeded
 * opens it at most once per 24 hours. onCreate picks a first screen from the intent's start type.
 * A receiver, registered between onCreate and onDestroy, feeds progress and completion notices
 * from UpdateScreenHiddenService back into the views. After a check or download ends, the stored
 * values in UpdatePrefs are read again and applyState chooses the next screen. The service is
 * started with a request code of 1, 2 or 3, and is stopped whenever the flow is cancelled or ends.
 */
package com.qihoo360.mobilesafe.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.doubleopen.cjskms.R;
import com.qihoo.magic.DockerApplication;
import com.qihoo360.mobilesafe.ui.common.checkbox.CommonCheckBox1;
import com.qihoo360.mobilesafe.ui.common.loading.CommonProgressBar1;

import java.io.File;

import magic.CommonDialog;
import magic.DensityUtils;
import magic.DialogUtils;
import magic.IntentUtils;
import magic.Md5Utils;
import magic.NetworkUtils;
import magic.SizeUtils;

/**
 * One screen whose look is swapped by applyState; the fields below hold a copy of UpdatePrefs
 * values that refreshState and resumeUpdate load before any screen that shows them.
 */
public class UpdateScreen extends Activity {

    /**
     * Stays -1 unless the launching intent carries a non-zero update_notify_type; onCreate then
     * falls through to the download-progress screen.
     */
    private int startType = -1;
    private String updateMessage;
    private String newVersion;
    /**
     * A value of 1 hides the "later" button on the prompt screens, so the dialog offers only the
     * update.
     */
    private int forceUpdate;
    private long originalSize;
    private String expectedMd5;
    private long optimizedSize;
    private String savedInfo;
    private String apkPath;
    /**
     * Zero or more means the check succeeded. The negative values act as failure codes: -6 leads
     * to the network dialog, -5 to storage unavailable and -4 to not enough space.
     */
    private int updateState;
    private int extraState;
    /**
     * A negative count marks a failed download; both loaders reset it to 0 in the stored
     * preferences.
     */
    private int retryCount;

    private RelativeLayout contentRoot;
    private LinearLayout titleWrapper1;
    private TextView titleText1;
    private LinearLayout titleWrapper2;
    private TextView titleText2;

    private View mainView;
    private View dialogView;
    private TextView briefText;
    private LinearLayout progressLayout;
    private TextView progressText;
    private CommonProgressBar1 progressBar;
    private CommonCheckBox1 notPromoteCheckBox;
    private Button cancelButton;
    private Button updateButton;

    private TextView messageText;
    private TextView versionText;
    private LinearLayout sizeLayout;
    private TextView originalSizeText;
    private TextView optimizedSizeText;
    private TextView downloadedText;

    /**
     * Does nothing unless notifications are enabled and a new version is stored. It also returns
     * early if the last prompt was within a day.
     */
    public static void launchIfNeeded() {
        if (!UpdatePrefs.isNotifyEnabled() || !UpdatePrefs.hasNewVersion()) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // 24*60*60*1000 is 86,400,000 ms. With a last prompt at 0 and now at 90,000,000 the screen
        // opens. Math.abs also lets a clock that moved back by more than a day count as a day
        // passed.
        if (Math.abs(currentTime - UpdatePrefs.getLastPromptTime()) > 24 * 60 * 60 * 1000) {
            UpdatePrefs.setLastPromptTime(currentTime);
            Context context = DockerApplication.getAppContext();
            Intent intent = new Intent(context, UpdateScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Type 2 marks an automatic prompt, which raises the prompt count in onCreate.
            intent.putExtra("update_notify_type", 2);
            context.startActivity(intent);
        }
    }

    /**
     * The views must be bound before the start type is acted on, because every branch below ends
     * in applyState or a dialog that touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_screen);

        bindViews();
        readStartType();

        // Registered before any branch can start the service, so progress notices from it are not
        // missed. onDestroy removes it.
        registerReceiver(updateReceiver, new IntentFilter("com.qihoo.action.UPDATE_NOTIFY"));
        UpdatePrefs.setScreenPending(false);
        UpdateStats stats = new UpdateStats();
        // Three fixed event codes are reported on every creation, whatever the start type.
        stats.report(179909);
        stats.report(179910);
        stats.report(179911);

        // Type 1 is a check that the user started: both timestamps are reset, the progress screen
        // is shown, and the service is asked to check with request code 1.
        if (startType == 1) {
            long currentTime = System.currentTimeMillis();
            UpdatePrefs.setLastPromptTime(currentTime);
            UpdatePrefs.setLastCheckTime(currentTime);
            applyState(1);
            Intent intent = new Intent(UpdateScreen.this, UpdateScreenHiddenService.class);
            intent.putExtra("update_screen_extra_start_type", 1);
            startService(intent);
        } else if (startType == 2) {
            int promptCount = UpdatePrefs.getPromptCount();
            UpdatePrefs.setPromptCount(promptCount + 1);
            refreshState();
        } else if (startType == 3) {
            refreshState();
        } else if (startType == 4) {
            applyState(2);
        } else if (startType == 5) {
            resumeUpdate();
        } else {
            applyState(4);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then the service is stopped too, so leaving by
        // back also ends any running check or download.
        super.onBackPressed();
        stopAndFinish();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration in onCreate, so the receiver can no longer touch this activity's
        // views.
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

    /**
     * Only binds views and sets the fixed title texts. The first title row starts hidden until a
     * prompt screen shows it.
     */
    private void bindViews() {
        contentRoot = findViewById(R.id.update_screen_dialog_title_content);

        titleWrapper1 = findViewById(R.id.update_screen_dialog_title_wapper1);
        titleText1 = findViewById(R.id.update_screen_dialog_txt_title1);
        titleText1.setText(R.string.update_notify_title);
        titleWrapper1.setVisibility(View.GONE);

        titleWrapper2 = findViewById(R.id.update_screen_dialog_title_wapper2);
        titleText2 = findViewById(R.id.update_screen_dialog_txt_title2);
        titleText2.setText(R.string.update_screen_find_new_version_title);

        mainView = findViewById(R.id.update_screen_main);
        dialogView = findViewById(R.id.update_screen_dlg);

        briefText = findViewById(R.id.update_screen_brief);
        progressLayout = findViewById(R.id.update_screen_progress_layout);
        progressText = findViewById(R.id.update_screen_progress_text);
        progressBar = findViewById(R.id.update_screen_progress_bar);
        notPromoteCheckBox = findViewById(R.id.update_screen_cb_not_promote);
        cancelButton = findViewById(R.id.update_notify_cancel_button);
        updateButton = findViewById(R.id.update_notify_update_button);

        messageText = findViewById(R.id.update_screen_dlg_msg);
        versionText = findViewById(R.id.update_screen_dlg_version_content);
        sizeLayout = findViewById(R.id.update_screen_ll_update_dlg_size);
        originalSizeText = findViewById(R.id.update_screen_dlg_size_original);
        optimizedSizeText = findViewById(R.id.update_screen_dlg_size_optimize);
        downloadedText = findViewById(R.id.update_screen_dlg_downloaded);
    }

    private void readStartType() {
        Intent intent = getIntent();
        int type = IntentUtils.getIntExtra(intent, "update_notify_type", 0);
        // A zero result, whether from a missing extra or an explicit 0, leaves the -1 default in
        // place.
        if (type != 0) {
            startType = type;
        }
    }

    /**
     * Called on automatic prompts, on type 3, and when the service reports that a check has
     * finished. It reloads all stored values and picks one outcome: the download-failed dialog,
     * done, the install prompt, the update prompt, or a failure dialog.
     */
    private void refreshState() {
        updateMessage = UpdatePrefs.getUpdateMessage();
        if (!TextUtils.isEmpty(updateMessage)) {
            // The pattern matches a literal backslash followed by n. For example, a stored
            // "line1\nline2" written as two characters becomes a real line break.
            updateMessage = updateMessage.replaceAll("\\\\n", "\n");
        }
        newVersion = UpdatePrefs.getNewVersion();
        forceUpdate = UpdatePrefs.getForceUpdate();
        originalSize = UpdatePrefs.getApkSize();
        expectedMd5 = UpdatePrefs.getApkMd5();
        optimizedSize = UpdatePrefs.getPatchSize();
        savedInfo = UpdatePrefs.getSavedInfo();
        apkPath = UpdatePrefs.getApkPath();
        updateState = UpdatePrefs.getUpdateState();
        extraState = UpdatePrefs.getExtraState();
        retryCount = UpdatePrefs.getRetryCount();

        // Checked before anything else, so a recorded download failure wins over every other
        // state. The count is reset first, so the dialog shows only once.
        if (retryCount < 0) {
            UpdatePrefs.setRetryCount(0);
            showDownloadFailedDialog();
        } else if (!TextUtils.isEmpty(newVersion) && newVersion.equalsIgnoreCase("1.6.4.1106")) {
            applyState(2);
        } else if (updateState >= 0) {
            if (isApkReady()) {
                applyState(6);
            } else {
                if (TextUtils.isEmpty(updateMessage)) {
                    applyState(2);
                } else {
                    applyState(3);
                }
            }
        } else {
            // Only -6 gets the dialog that links to network settings; every other negative code
            // gets the generic server-failure dialog.
            if (updateState == -6) {
                showNetworkDialog();
            } else {
                showUpdateFailedDialog();
            }
        }
    }

    /**
     * Runs after a download ends, from start type 5 or broadcast type 6. It loads the same values
     * as refreshState, but its outcome depends only on whether the package passes the MD5 check.
     */
    private void resumeUpdate() {
        updateMessage = UpdatePrefs.getUpdateMessage();
        if (!TextUtils.isEmpty(updateMessage)) {
            updateMessage = updateMessage.replaceAll("\\\\n", "\n");
        }
        newVersion = UpdatePrefs.getNewVersion();
        forceUpdate = UpdatePrefs.getForceUpdate();
        originalSize = UpdatePrefs.getApkSize();
        expectedMd5 = UpdatePrefs.getApkMd5();
        optimizedSize = UpdatePrefs.getPatchSize();
        savedInfo = UpdatePrefs.getSavedInfo();
        apkPath = UpdatePrefs.getApkPath();
        updateState = UpdatePrefs.getUpdateState();
        extraState = UpdatePrefs.getExtraState();
        retryCount = UpdatePrefs.getRetryCount();

        // Unlike refreshState, a negative count here is only reset and shows no dialog; the
        // package check decides the outcome.
        if (retryCount < 0) {
            UpdatePrefs.setRetryCount(0);
        }

        // A verified package is installed at once. Otherwise the partial file is removed, so a
        // later check does not find it.
        if (isApkReady()) {
            applyState(5);
        } else {
            deleteApkFile();
            // -5 and -4 get the storage dialog, which picks its text from the same code; any other
            // failure is reported as a network problem.
            if (updateState == -5 || updateState == -4) {
                showStorageDialog();
            } else {
                showNetworkDialog();
            }
        }
    }

    /**
     * Screens: 1 is check progress, 2 is done, 3 is the update prompt, 4 is download progress, 5
     * is install, and 6 is the prompt for a package already downloaded. Each case sets only the
     * views it needs, so views it leaves alone keep their earlier state.
     */
    private void applyState(int state) {
        switch (state) {
            // Check in progress. The "run in background" button hands the work to the service and
            // closes the screen; cancel stops the service.
            case 1:
                progressLayout.setVisibility(View.VISIBLE);
                updateButton.setText(R.string.update_screen_button_run_background);
                updateButton.setOnClickListener(runInBackgroundListener);
                cancelButton.setText(R.string.update_screen_button_cancel_update);
                cancelButton.setOnClickListener(cancelListener);
                break;
            // The done screen sets up the cancel button but then hides it, which leaves only the
            // done button, and that one stops the service.
            case 2:
                progressLayout.setVisibility(View.GONE);
                mainView.setVisibility(View.VISIBLE);
                dialogView.setVisibility(View.GONE);
                briefText.setVisibility(View.VISIBLE);
                updateButton.setText(R.string.update_screen_done);
                updateButton.setOnClickListener(doneListener);
                cancelButton.setText(R.string.update_screen_cancel);
                cancelButton.setOnClickListener(cancelListener);
                cancelButton.setVisibility(View.GONE);

                briefText.setText(getString(R.string.update_screen_module_updated));
                break;
            // The update prompt swaps the main view for the dialog view, with the message, version
            // and size.
            case 3:
                titleWrapper1.setVisibility(View.VISIBLE);
                titleWrapper2.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                mainView.setVisibility(View.GONE);
                dialogView.setVisibility(View.VISIBLE);
                notPromoteCheckBox.setVisibility(View.GONE);

                // The "don't prompt again" box appears only on automatic prompts once the stored
                // count is above 2.
                if (startType == 2 && UpdatePrefs.getPromptCount() > 2) {
                    notPromoteCheckBox.setVisibility(View.VISIBLE);
                }

                messageText.setText(updateMessage);
                versionText.setText(newVersion);
                boolean optimizeDisabled = UpdatePrefs.isOptimizeDisabled();
                // Without a positive patch size, or with optimization turned off, only the full
                // size is shown. Otherwise the full size is struck through and the smaller patch
                // size is shown next to it.
                if (optimizedSize <= 0 || optimizeDisabled) {
                    originalSizeText.setText(SizeUtils.formatSize(originalSize));
                } else {
                    originalSizeText.setText(SizeUtils.formatSize(originalSize));
                    // Paint.setFlags replaces the whole flag set of the paint, leaving
                    // strike-through as its only flag.
                    originalSizeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    String optimizedSizeStr = SizeUtils.formatSize(optimizedSize);
                    optimizedSizeText.setText(getString(R.string.update_screen_update_optimize, optimizedSizeStr));
                }

                updateButton.setText(R.string.update_screen_v6_now);
                updateButton.setOnClickListener(updateNowListener);
                cancelButton.setText(R.string.update_screen_v6_later);
                cancelButton.setOnClickListener(cancelListener);
                // A forced update hides "later", so the prompt can only be left by updating or by
                // pressing back.
                cancelButton.setVisibility(forceUpdate == 1 ? View.GONE : View.VISIBLE);
                break;
            // Download progress starts at 0 with a "connecting" text. The receiver then advances
            // it with broadcast type 5.
            case 4:
                contentRoot.setBackgroundColor(getResources().getColor(com.qihoo360.newssdk.R.color.common_bg_color_4));
                titleWrapper1.setVisibility(View.GONE);
                titleWrapper2.setVisibility(View.VISIBLE);
                mainView.setVisibility(View.VISIBLE);
                dialogView.setVisibility(View.GONE);
                notPromoteCheckBox.setVisibility(View.GONE);
                updateButton.setText(R.string.update_screen_button_run_background);
                updateButton.setOnClickListener(runInBackgroundListener);
                cancelButton.setText(R.string.update_screen_button_cancel_update);
                cancelButton.setOnClickListener(cancelListener);

                // The download needs mounted external storage. Without it, a toast is shown and
                // the screen closes without starting anything.
                String sdCardState = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(sdCardState)) {
                    briefText.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    progressText.setText(R.string.update_screen_connecting);
                    progressBar.setProgress(0);
                } else {
                    Toast.makeText(this, R.string.update_screen_sd_not_avail, Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            // Installs at once; installApk finishes the activity afterwards.
            case 5:
                installApk();
                break;
            // Same layout as case 3, but the size row is swapped for a "downloaded" note and the
            // "now" button installs rather than downloads.
            case 6:
                titleWrapper1.setVisibility(View.VISIBLE);
                titleWrapper2.setVisibility(View.GONE);
                mainView.setVisibility(View.GONE);
                dialogView.setVisibility(View.VISIBLE);

                messageText.setText(updateMessage);
                versionText.setText(newVersion);
                sizeLayout.setVisibility(View.GONE);
                downloadedText.setVisibility(View.VISIBLE);
                notPromoteCheckBox.setVisibility(View.GONE);

                updateButton.setText(R.string.update_screen_v6_now);
                updateButton.setOnClickListener(installListener);
                cancelButton.setText(R.string.update_screen_v6_later);
                cancelButton.setOnClickListener(cancelListener);

                if (forceUpdate == 1) {
                    cancelButton.setVisibility(View.GONE);
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Reached from "update now" on Wi-Fi or after the user confirms the non-Wi-Fi warning. The
     * opt-out is saved, the progress screen shown, and the service asked to download with request
     * code 2.
     */
    private void startDownload() {
        // isShown is also false when a parent view is hidden, so the opt-out is saved only if the
        // box was actually visible to the user.
        if(notPromoteCheckBox.isShown() && notPromoteCheckBox.isChecked()) {
            UpdatePrefs.setPromoteEnabled(false);
        }
        applyState(4);
        Intent intent = new Intent(UpdateScreen.this, UpdateScreenHiddenService.class);
        intent.putExtra("update_screen_extra_start_type", 2);
        startService(intent);
    }

    /**
     * Whatever the outcome, the service is stopped and the activity finished, so the installer,
     * when started, is left in front.
     */
    private void installApk() {
        try {
            String path = apkPath;
            // Only the last extension is removed: "update.apk.patch" becomes "update.apk", the
            // file that isApkReady checks.
            if(path.endsWith(".patch")) {
                path = path.substring(0, path.lastIndexOf("."));
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            // The installer is started from the application context, not from an activity, so it
            // needs NEW_TASK to start.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.update_screen_update_failed, Toast.LENGTH_LONG).show();
        }
        // Runs after a failed start too, once its toast has been shown.
        stopService(new Intent(UpdateScreen.this, UpdateScreenHiddenService.class));
        finish();
    }

    private void stopAndFinish() {
        stopService(new Intent(UpdateScreen.this, UpdateScreenHiddenService.class));
        finish();
    }

    /**
     * Unlike cancel, this leaves the service running with request code 3 and closes only the
     * screen.
     */
    private final OnClickListener runInBackgroundListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UpdateScreen.this, UpdateScreenHiddenService.class);
            intent.putExtra("update_screen_extra_start_type", 3);
            startService(intent);
            finish();
        }
    };

    /**
     * Stops the service and closes the screen. Like startDownload, it first saves the opt-out box
     * if it is visible and checked.
     */
    private final OnClickListener cancelListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same isShown check as startDownload, so choosing "later" on an automatic prompt
            // can also turn prompts off.
            if(notPromoteCheckBox.isShown() && notPromoteCheckBox.isChecked()) {
                UpdatePrefs.setPromoteEnabled(false);
            }

            Intent intent = new Intent(UpdateScreen.this, UpdateScreenHiddenService.class);
            stopService(intent);
            finish();
        }
    };

    /**
     * Used only by the done screen; it stops the service and closes the screen.
     */
    private final OnClickListener doneListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UpdateScreen.this, UpdateScreenHiddenService.class);
            stopService(intent);
            finish();
        }
    };

    /**
     * Any network type other than Wi-Fi, mobile data for example, asks for confirmation before the
     * download starts.
     */
    private final OnClickListener updateNowListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetworkUtils.getNetworkType(UpdateScreen.this) != ConnectivityManager.TYPE_WIFI) {
                showWifiDialog();
            } else {
                startDownload();
            }
        }
    };

    private final OnClickListener installListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            installApk();
        }
    };

    /**
     * On OK the download starts and the dialog closes, unless the activity is already finishing.
     * The dialog's own cancel button keeps its default behaviour, and no handler is set for it
     * here.
     */
    private void showWifiDialog() {
        final CommonDialog dialog = new CommonDialog(UpdateScreen.this, R.string.update_screen_dlg_update_tips, R.string.update_screen_v6_notwifi_tips);
        // Hides the third option button, leaving the plain OK and cancel pair.
        dialog.getButtonBar().getButtonOption().setVisibility(View.GONE);
        dialog.setOnOkClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
                if (!DensityUtils.isActivityFinishing(UpdateScreen.this)) {
                    dialog.dismiss();
                }
            }
        });
        // Showing a dialog for an activity that is finishing is skipped, and every dialog method
        // here uses the same guard.
        if (!DensityUtils.isActivityFinishing(UpdateScreen.this)) {
            dialog.show();
        }
    }

    private void showUpdateFailedDialog() {
        final CommonDialog dialog = new CommonDialog(UpdateScreen.this, R.string.update_screen_update_failed, R.string.update_screen_server_failed);
        dialog.setOkText(R.string.update_screen_i_know);
        dialog.getButtonBar().getButtonCancel().setVisibility(View.GONE);
        dialog.getButtonBar().getButtonOption().setVisibility(View.GONE);
        // Covers ways of closing that reach neither the OK nor the cancel callback.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopAndFinish();
            }
        });
        dialog.setOnOkClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                stopAndFinish();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopAndFinish();
            }
        });
        if (!DensityUtils.isActivityFinishing(UpdateScreen.this)) {
            dialog.show();
        }
    }

    /**
     * Picks its text from the stored failure code: -5 means storage is unavailable, and any other
     * code, which in practice is -4, means not enough space.
     */
    private void showStorageDialog() {
        int errorMsgId = 0;
        if (updateState == -5) {
            errorMsgId = R.string.update_screen_sd_not_avail;
        } else {
            errorMsgId = R.string.update_screen_sd_not_enough_space;
        }
        final CommonDialog dialog = new CommonDialog(UpdateScreen.this, R.string.update_screen_update_failed, errorMsgId);
        dialog.setOkText(R.string.update_screen_i_know);
        dialog.getButtonBar().getButtonCancel().setVisibility(View.GONE);
        dialog.getButtonBar().getButtonOption().setVisibility(View.GONE);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopAndFinish();
            }
        });
        dialog.setOnOkClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                stopAndFinish();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopAndFinish();
            }
        });
        if (!DensityUtils.isActivityFinishing(UpdateScreen.this)) {
            dialog.show();
        }
    }

    /**
     * The only failure dialog that keeps its cancel button. OK opens the device settings, and both
     * choices then end the screen.
     */
    private void showNetworkDialog() {
        final CommonDialog dialog = new CommonDialog(UpdateScreen.this, R.string.update_screen_update_failed, R.string.update_screen_network_failed);
        dialog.setOkText(R.string.update_screen_network_setting);
        dialog.setOnOkClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The general settings screen is tried first and the wireless settings screen
                // second. If both fail, the failure is ignored and the screen still closes.
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                } catch (Exception e) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(intent);
                    } catch (Exception e2) {
                    }
                }
                DialogUtils.dismissSafely(dialog);
                stopAndFinish();
            }
        });
        dialog.setOnCancelClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                stopAndFinish();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopAndFinish();
            }
        });
        if (!DensityUtils.isActivityFinishing(UpdateScreen.this)) {
            dialog.show();
        }
    }

    /**
     * Shown by refreshState when a negative retry count marks a failed download. It closes the
     * same way as the other single-button failure dialogs.
     */
    private void showDownloadFailedDialog() {
        final CommonDialog dialog = new CommonDialog(UpdateScreen.this, R.string.update_screen_update_failed, R.string.update_screen_file_download_failed);
        dialog.setOkText(R.string.update_screen_i_know);
        dialog.getButtonBar().getButtonCancel().setVisibility(View.GONE);
        dialog.getButtonBar().getButtonOption().setVisibility(View.GONE);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopAndFinish();
            }
        });
        dialog.setOnOkClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                stopAndFinish();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopAndFinish();
            }
        });
        if (!DensityUtils.isActivityFinishing(UpdateScreen.this)) {
            dialog.show();
        }
    }

    /**
     * Runs on the main thread of this activity, so it can update the views directly. A null
     * intent, or a type it does not know, changes nothing.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int noticeType = IntentUtils.getIntExtra(intent, "com.qihoo.action.UPDATE_NOTIFY_EXTRA_TYPE", 0);
                switch (noticeType) {
                    // Check progress is a percentage. It sets the bar, its colour and a text such
                    // as "42" formatted into the progress string.
                    case 2:
                        int checkProgress = IntentUtils.getIntExtra(intent, "com.qihoo.action.UPDATE_CHECK_PROGRESS", 0);
                        progressBar.setProgress(checkProgress);
                        progressBar.setBarColor(getResources().getColor(R.color.colorPrimary));
                        progressText.setText(getString(R.string.update_screen_check_progress_text, checkProgress));
                        break;
                    // The check has finished. The bar is filled and the new values in UpdatePrefs
                    // decide the next screen.
                    case 3:
                        progressBar.setProgress(100);
                        refreshState();
                        break;
                    // Download progress carries the percentage plus the bytes received and the
                    // total. Both are formatted as readable sizes for the text.
                    case 5:
                        int downloadProgress = IntentUtils.getIntExtra(intent, "com.qihoo.action.UPDATE_DOWNLOAD_PROGRESS", 0);
                        long downloadSize = IntentUtils.getLongExtra(intent, "com.qihoo.action.UPDATE_DOWNLOAD_PROGRESS_DOWNLOADSIZE", 0L);
                        long allSize = IntentUtils.getLongExtra(intent, "com.qihoo.action.UPDATE_DOWNLOAD_PROGRESS_ALLSIZE", 0L);
                        String downloadedStr = SizeUtils.formatSize(downloadSize);
                        String allSizeStr = SizeUtils.formatSize(allSize);
                        progressBar.setProgress(downloadProgress);
                        progressText.setText(getString(R.string.update_screen_app_progress, downloadedStr, allSizeStr));
                        break;
                    // The download has ended, successful or not, and resumeUpdate checks the
                    // package and installs it or reports why it can't.
                    case 6:
                        resumeUpdate();
                        break;
                }
            }
        }
    };

    /**
     * Ready means the stored path and stored MD5 are both non-empty and the file's digest matches
     * in any case. An empty digest counts as not ready.
     */
    private boolean isApkReady() {
        if (!TextUtils.isEmpty(apkPath) && !TextUtils.isEmpty(expectedMd5)) {
            String path = apkPath;
            // The same suffix strip as installApk, so the file checked is the one that would be
            // installed.
            if(path.endsWith(".patch")) {
                path = path.substring(0, path.lastIndexOf("."));
            }

            File apkFile = new File(path);
            if (apkFile != null) {
                String fileMd5 = Md5Utils.getFileMd5(apkFile);
                if (!TextUtils.isEmpty(fileMd5) && fileMd5.equalsIgnoreCase(expectedMd5)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the file under the stripped path, which is the same file isApkReady and installApk
     * use, and not the ".patch" path as stored.
     */
    private void deleteApkFile() {
        if (!TextUtils.isEmpty(apkPath)) {
            String path = apkPath;
            if(path.endsWith(".patch")) {
                path = path.substring(0, path.lastIndexOf("."));
            }

            File apkFile = new File(path);
            if (apkFile != null && apkFile.exists()) {
                apkFile.delete();
            }
        }
    }
}
