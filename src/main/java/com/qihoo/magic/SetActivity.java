/*
 * Settings screen that wires each list row to an action: charge settings, uninstall defence
 * through device admin, the permission guide, lock settings, feedback, update check and
 * floating-window settings. Two pending flags link an action to the following onResume. When the
 * user returns, the device-admin or login state is checked and PointsManager is told to grant the
 * matching reward. Tapping the version row five times enables logcat and reveals a log switch;
 * changing that switch disables logcat and hides it again. Charge status and the log switch are
 * refreshed on every onResume.
 */
package com.qihoo.magic;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.doubleopen.cjskms.R;
import com.qihoo.magic.points.PointsManager;
import com.qihoo360.mobilesafe.charge.plugin.SettingActivity;
import com.qihoo360.mobilesafe.ipcpref.Pref;
import com.qihoo360.mobilesafe.ui.common.checkbox.CheckableView;
import com.qihoo360.mobilesafe.ui.common.layout.CommonListRow1;
import com.qihoo360.mobilesafe.ui.common.layout.CommonListRowSwitcher;
import com.qihoo360.mobilesafe.update.UpdateScreen;

import magic.BaseActivity;
import magic.ChargeConfig;
import magic.ChargeHelper;
import magic.CommonDialog;
import magic.DeviceAdminHelper;
import magic.DialogUtils;
import magic.LogcatSwitch;
import magic.LoginManager;
import magic.PermissionGuide;
import magic.StatsReporter;

/**
 * magic-独立设置界面
 */
public class SetActivity extends BaseActivity implements View.OnClickListener, CheckableView.OnCheckedChangedListener {

    private static final String tag = SetActivity.class.getSimpleName();
    private CommonListRow1 updateRow;
    private CommonListRow1 versionRow;
    private CommonListRow1 chargeRow;
    private CommonListRow1 uninstallRow;
    private CommonListRow1 permRow;
    /**
     * Set when the device-admin request is launched. onResume clears it and credits the
     * uninstall-defence reward if admin is now active.
     */
    private boolean pendingPermissionResult;
    /**
     * Set on every lock-row click. On the next onResume, a logged-in user earns the set-password
     * reward.
     */
    private boolean pendingLockResult;
    /**
     * Counts taps on the version row across the activity's life; every fifth tap (5, 10, 15...)
     * enables logcat.
     */
    private int clickCount = 0;
    CommonListRowSwitcher logSwitch = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, for example from the charge settings screen, so the
        // status text reflects changes made there.
        refreshChargeStatus();

        // The flag is cleared before the check, so the reward is attempted only once per request,
        // even when admin is still inactive.
        if (pendingPermissionResult) {
            pendingPermissionResult = false;
            if (DeviceAdminHelper.isAdminActive(this)) {
                PointsManager.onUninstallDefenceEnabled(false);
            }
        }

        if (pendingLockResult) {
            pendingLockResult = false;
            if (LoginManager.getInstance().isLoggedIn()) {
                PointsManager.rewardSetPassword(false);
            }
        }
    }

    private void initViews() {
        updateRow = findViewById(R.id.set_update);
        updateRow.setTitleText(getString(R.string.set_check_update));

        logSwitch = findViewById(R.id.log_switch);
        logSwitch.setOnCheckedChangedListener(this);

        permRow = findViewById(R.id.set_perm);
        permRow.setSummaryText(R.string.perm_manage_summary);
        permRow.setStatusText(R.string.perm_manager_status);
        permRow.setOnClickListener(this);

        StatsReporter.reportEvent("set_perm_manage_show");

        // 充电
        chargeRow = findViewById(R.id.set_charge);
        chargeRow.setSummaryText(R.string.charge_summary);
        // When the feature is off, the row is hidden entirely, although it still gets its click
        // listener below.
        if (ChargeConfig.isChargeEnabled()) {
            chargeRow.setVisibility(View.VISIBLE);
        }
        else {
            chargeRow.setVisibility(View.GONE);
        }

        uninstallRow = findViewById(R.id.set_uninstall);
        // The summary string is formatted with the app name as its argument.
        uninstallRow.setSummaryText(String.format(getString(R.string.uninstall_defence_summary), getString(com.qihoo360.newssdk.R.string.app_name)));

        // This status reflects the admin state at creation only. Later changes come from the
        // disable dialog's handler and from onActivityResult.
        int uninstallStatus = DeviceAdminHelper.isAdminActive(this) ? R.string.charge_startup_value : R.string.charge_startup_not_value;
        uninstallRow.setStatusText(uninstallStatus);

        // 判断是否显示更新New角标
        int state = getIntent().getIntExtra("news_state", 0);
        // news_state comes from the launching intent and defaults to 0 when absent. UpdateBadge
        // decides from it whether the New badge is drawn on the update row.
        if (UpdateBadge.shouldShow(state)) {
            updateRow.setImageRight(R.drawable.update_new);
        }

        versionRow = findViewById(R.id.cur_version);
        versionRow.setImageRight(null);
        // The title becomes the version label followed by " v1.6.4.1106".
        versionRow.setTitleText(getString(R.string.main_about_version) + String.format(" v%s.%s", "1.6.4", "1106"));

        chargeRow.setOnClickListener(this);
        uninstallRow.setOnClickListener(this);
        findViewById(R.id.set_update).setOnClickListener(this);
        findViewById(R.id.set_advise).setOnClickListener(this);
        findViewById(R.id.set_back).setOnClickListener(this);
        findViewById(R.id.set_lock).setOnClickListener(this);
        findViewById(R.id.cur_version).setOnClickListener(this);
        findViewById(R.id.set_float).setOnClickListener(this);
    }

    //初始化log开关设置
    private void refreshLogSwitch() {
        // The switch stays invisible unless logcat was enabled, so it appears only after the
        // five-tap sequence on the version row.
        boolean logcatOpen = Pref.getDefaultSharedPreferences().getBoolean("logcat_open_state", false);
        logSwitch.setChecked(logcatOpen);
        logSwitch.setVisibility(logcatOpen ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_back:
                finish();
                break;
            case R.id.set_uninstall:
                showUninstallDefenceDialog();
                break;
            case R.id.set_charge:
                openCharge();
                break;
            case R.id.set_perm:
                openPermManage();
                break;
            case R.id.set_lock:
                // The flag is set before branching, so onResume checks the login state after
                // either screen returns.
                pendingLockResult = true;

                boolean lockEnabled = Pref.getSharedPreferences(null).getBoolean("lock_switch", false);
                // A logged-in user without the lock enabled goes straight to lock settings.
                // Everyone else, including logged-out users, gets the lock entry screen.
                if (LoginManager.getInstance().isLoggedIn() && !lockEnabled) {
                    openLockSetting();
                }
                else {
                    openLockEntry();
                }

                StatsReporter.reportEvent("lock_set_entrance");
                break;
            case R.id.set_advise:
                Intent intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.set_update:
                openUpdate();

                StatsReporter.reportCheckUpdate();
                break;
            case R.id.cur_version:
                clickCount++;
                // For example, taps 1 to 4 do nothing, and tap 5 enables logcat and shows the
                // switch checked.
                if (clickCount % 5 == 0) {
                	LogcatSwitch.enableLogcat(this);
                	refreshLogSwitch();
				}
                break;
            case R.id.set_float:
                Intent floatIntent = new Intent(this, FloatSettingActivity.class);
                startActivity(floatIntent);
                break;
            default:
                break;

        }

    }

    private void showUninstallDefenceDialog() {
        if (DeviceAdminHelper.isAdminActive(this)) {
            final CommonDialog dialog = new CommonDialog(this, R.string.uninstall_defence, R.string.uninstall_defence_on_disable_request);
            dialog.setPositiveButtonListener(this);
            dialog.setPositiveButtonText(R.string.common_close);
            dialog.setNegativeButtonText(R.string.common_cancel);
            dialog.setPositiveButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removing the admin turns uninstall defence off. The row text is updated at
                    // once rather than waiting for the next resume.
                    ComponentName deviceAdmin = new ComponentName(DockerApplication.getAppContext().getPackageName(),
                            "com.qihoo360.mobilesafe.receiver.ProtectionDeviceAdminReceiver");
                    DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
                    dpm.removeActiveAdmin(deviceAdmin);
                    uninstallRow.setStatusText(R.string.charge_startup_not_value);
                    DialogUtils.dismissSafely(dialog);
                }
            });
            dialog.show();
        }
        else {
            // Request code 1001 is matched in onActivityResult to update the row when the user
            // grants admin.
            DeviceAdminHelper.requestAdmin(this, 1001);
            pendingPermissionResult = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                // Any other result leaves the row text unchanged; onResume still checks the admin
                // state on its own because of pendingPermissionResult.
                if (resultCode == RESULT_OK) {
                    uninstallRow.setStatusText(R.string.charge_startup_value);
                }
                break;
        }
    }

    private void openUpdate() {
        Intent intent = new Intent(this, UpdateScreen.class);
        intent.putExtra("update_notify_type", 1);
        startActivity(intent);
    }

    // 打开私密箱设置
    private void openLockEntry() {
        Intent intent = new Intent(this, LockEntryActivity.class);
        intent.putExtra("from", 0);
        startActivity(intent);
    }

    private void openLockSetting() {
        Intent intent = new Intent(this, LockSettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(View v, boolean isChecked) {
        switch (v.getId()) {
            case R.id.log_switch:
                // Any change on the switch, whatever the new checked value, turns logcat off and
                // hides the switch until the five-tap sequence is repeated.
                LogcatSwitch.disableLogcat();
                logSwitch.setChecked(false);
				logSwitch.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 打开权限管理界面
     */
    private void openPermManage() {
        StatsReporter.reportEvent("set_perm_manage_click");

        PermissionGuide.open();
    }

    // 充电
    private void openCharge() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    // 初始化充电引导状态
    private void refreshChargeStatus() {
        int status = ChargeHelper.getChargeStatus(this);
        // Status values above 2 count as enabled; 2 and below show the not-enabled text.
        if (status > 2) {
            chargeRow.setStatusText(R.string.charge_startup_value);
        }
        else {
            chargeRow.setStatusText(R.string.charge_startup_not_value);
        }
        refreshLogSwitch();
    }

}
