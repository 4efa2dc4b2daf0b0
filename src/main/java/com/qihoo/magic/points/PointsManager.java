/*
 * Keeps all points state in PointsPrefs: a running total, consumed points, per-task time stamps or
 * one-shot markers, exchange stamps and counters. Reward methods add points and write the task's
 * marker in the same putAll, then raise the red dot or a toast and record PointsStats.
 * getTaskState reads those same keys back to pick SOLID, STROKE or GREY for each task row.
 * Exchanges subtract points and stamp a time whose age, set against the configured days, decides
 * expiry through getRemainingDays. Avatar-use time is measured by pairing onAppBackground with a
 * later onAppForeground through one static time stamp.
 */
package com.qihoo.magic.points;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;

import com.doubleopen.cjskms.R;
import com.dralerio.droidplugin.PluginApplication;
import com.qihoo.magic.DockerApplication;
import com.qihoo.magic.MainActivity;
import com.qihoo.magic.wxhelper.WxHelperLauncher;
import com.qihoo.lanrovex.LanroVex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import magic.IoUtils;
import magic.MainThread;
import magic.StartManager;
import magic.TimeUtils;
import magic.ToastHelper;

/**
 * 积分管理类
 */
public class PointsManager {
    /**
     * Time of the last switch to another package. It is held only in memory and starts at 0, and
     * onAppForeground measures elapsed use from it.
     */
    private static long lastAppSwitchTime = 0;

    /**
     * Builds an explicit intent for an activity in the com.magic.assistant package, sets NEW_TASK,
     * and starts it through the plugin manager rather than Context.startActivity.
     */
    static void openHonorWall() {
        Intent intent = new Intent();
        intent.setClassName("com.magic.assistant", "com.magic.assistant" + ".HonorWallActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LanroVex.pluginManager().startMainActivityByService(intent, null, -1,
                null, null, 0);
    }

    /**
     * Same launch path as openHonorWall, for a different activity of that package.
     */
    static void openMainOperate() {
        Intent intent = new Intent();
        intent.setClassName("com.magic.assistant", "com.magic.assistant" + ".MainOperateActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LanroVex.pluginManager().startMainActivityByService(intent, null, -1,
                null, null, 0);
    }

    /**
     * Delegates the whole launch to a fresh WxHelperLauncher on each call.
     */
    static void openWxHelper(final Context context) {
        new WxHelperLauncher().launch(context);
    }

    /**
     * 打开积分墙
     */
    public static void openPointsWall(Context context) {
        // Opens PointsWallActivity from the given context and passes the extra whichPanel with the
        // value 1 for the activity to read.
        context.startActivity(new Intent().setClass(context, PointsWallActivity.class).putExtra(
                "whichPanel", 1));
    }

    /**
     * 是否第一次进入文件夹
     * @return 第一次进入返回true，否则返回false
     */
    public static boolean isFirstFolderRun() {
        // One-shot flag. The first call stores 1 and returns true, and every later call finds 1
        // and returns false, so asking the question also consumes the answer.
        if (PointsPrefs.getInt("points_folder_new", 0) == 0) {
            PointsPrefs.put("points_folder_new", 1);
            return true;
        }
        return false;
    }

    /**
     * 获取该项任务的状态
     * @param taskName 任务
     * @return {@link PointsTaskState}
     */
    static PointsTaskState getTaskState(String taskName) {
        PointsTaskState pointsTaskState;
        // Maps a task key to its row state. The four exc keys share getExchangeState, which builds
        // its own pref keys from the name it is given.
        switch (taskName) {
            case "signIn":
                pointsTaskState = getSignInState();
                break;
            case "useAvatar":
                pointsTaskState = getUseAvatarState();
                break;
            case "shareToAll":
                pointsTaskState = getShareState();
                break;
            case "fiveStar":
                pointsTaskState = getFiveStarState();
                break;
            case "uninstAvoid":
                pointsTaskState = getUninstAvoidState();
                break;
            case "setPwd":
                pointsTaskState = getSetPwdState();
                break;
            case "useDisguise":
                pointsTaskState = getDisguiseState();
                break;
            case "autoStart":
                pointsTaskState = getAutoStartState();
                break;
            case "backRun":
                pointsTaskState = getBackRunState();
                break;
            case "excCleanDead":
            case "excLuckyRemind":
            case "excChatBackup":
            case "excAdFree":
                pointsTaskState = getExchangeState(taskName);
                break;
            case "cleanDead":
                pointsTaskState = getCleanDeadState();
                break;
            case "chatBackup":
                pointsTaskState = getChatBackupState();
                break;
            case "luckyRemind":
                pointsTaskState = getLuckyRemindState();
                break;
            default:
                // Any unrecognised name is shown as SOLID, the same as an open task.
                pointsTaskState = PointsTaskState.SOLID;
        }
        return pointsTaskState;
    }

    /**
     * 获取签到任务状态
     * @return {@link PointsTaskState}
     */
    private static PointsTaskState getSignInState() {
        // DAY_IN_MILLIS is 24 hours, a rolling window rather than a calendar day: a sign-in at 08:00
        // opens again just after 08:00 the next day. abs() also reopens it when the stored time
        // lies more than a day ahead.
        long lastSignTime = PointsPrefs.getLong("signIn", 0L);
        return Math.abs(System.currentTimeMillis() - lastSignTime) > DateUtils.DAY_IN_MILLIS
                ? PointsTaskState.SOLID : PointsTaskState.GREY;
    }

    /**
     * 获取使用头像任务状态
     * @return {@link PointsTaskState}
     */
    private static PointsTaskState getUseAvatarState() {
        // Two tests apply: first the 24-hour window since the useAvatar stamp, then the avatar
        // time accumulated inside that window.
        long lastUseAvatarTime = PointsPrefs.getLong("useAvatar", 0L);
        // Once the window has lapsed, the next use starts a fresh window at zero, so the task
        // counts as open again.
        if (Math.abs(System.currentTimeMillis() - lastUseAvatarTime) > DateUtils.DAY_IN_MILLIS) {
            return PointsTaskState.SOLID;
        }

        long usedAvatarTime = PointsPrefs.getLong("points_use_avatar", 0L);
        // Example: with 30 avatar minutes the threshold is 1,800,000 ms. 20 minutes used stays
        // SOLID, while 30 minutes or more turns GREY until the window lapses.
        if (usedAvatarTime < PointsConfig.getInstance().getAvatarMinutes() * DateUtils.MINUTE_IN_MILLIS) {
            return PointsTaskState.SOLID;
        }

        return PointsTaskState.GREY;
    }

    /**
     * 获取分享任务状态
     * @return {@link PointsTaskState}
     */
    private static PointsTaskState getShareState() {
        long lastShareTime = PointsPrefs.getLong("shareToAll", 0L);
        // Uses the same rolling 24-hour rule as sign-in, on the shareToAll stamp that rewardShare
        // writes.
        return Math.abs(System.currentTimeMillis() - lastShareTime) > DateUtils.DAY_IN_MILLIS
                ? PointsTaskState.SOLID : PointsTaskState.GREY;
    }

    /**
     * 获取五星好评任务状态
     * @return {@link PointsTaskState}
     */
    private static PointsTaskState getFiveStarState() {
        // One-shot task: any positive marker greys it for good. rewardFiveStar stores 1.
        return PointsPrefs.getLong("fiveStar", 0L) > 0 ? PointsTaskState.GREY : PointsTaskState.SOLID;
    }

    /**
     * 获取卸载防护任务状态
     * @return {@link PointsTaskState}
     */
    private static PointsTaskState getUninstAvoidState() {
        // A nonzero marker, set once by onUninstallDefenceEnabled, greys the row permanently.
        return PointsPrefs.getLong("uninstAvoid", 0L) == 0 ? PointsTaskState.SOLID : PointsTaskState.GREY;
    }

    /**
     * 获取设置密码任务状态
     * @return {@link PointsTaskState}
     */
    private static PointsTaskState getSetPwdState() {
        // Reads the marker that rewardSetPassword sets once.
        return PointsPrefs.getLong("setPwd", 0L) == 0 ? PointsTaskState.SOLID : PointsTaskState.GREY;
    }

    /**
     * 获取使用应用伪装任务状态
     * @return {@link PointsTaskState}
     */
    private static PointsTaskState getDisguiseState() {
        // Reads the marker that rewardDisguise sets once.
        return PointsPrefs.getLong("useDisguise", 0L) > 0 ? PointsTaskState.GREY : PointsTaskState.SOLID;
    }

    /**
     * 获取自启管理状态
     * @return {@link PointsTaskState}
     */
    private static PointsTaskState getAutoStartState() {
        // The row is greyed once the reward marker exists, or when StartManager reports item 11 in
        // state 1, so it can close even though no reward was recorded.
        return PointsPrefs.getLong("autoStart", 0L) > 0 || StartManager.getInstance().getItemState(11) == 1
                ? PointsTaskState.GREY : PointsTaskState.SOLID;
    }

    /**
     * 获取后台运行状态
     * @return {@link PointsTaskState}
     */
    private static PointsTaskState getBackRunState() {
        // Same rule as auto-start, using the backRun marker and StartManager item 12.
        return PointsPrefs.getLong("backRun", 0L) > 0 || StartManager.getInstance().getItemState(12) == 1
                ? PointsTaskState.GREY : PointsTaskState.SOLID;
    }

    /**
     * 获取积分兑换状态
     * @param taskName 任务
     * @return {@link PointsTaskState}
     */
    private static PointsTaskState getExchangeState(String taskName) {
        // An exchange keeps two keys: taskName plus _exc holds the exchange time, and taskName
        // plus _use holds the use time. Both read 0 when absent.
        long excTime = PointsPrefs.getLong(taskName + "_exc", 0L);
        long useTime = PointsPrefs.getLong(taskName + "_use", 0L);
        // A row that was never exchanged, or has no days left, shows SOLID. A stamp of 0 also
        // makes getRemainingDays negative, so either test alone already catches that case.
        if (excTime == 0 || getRemainingDays(taskName) <= 0) {
            return PointsTaskState.SOLID;
        }
        // An active but unused exchange shows STROKE, and an active, used one shows GREY.
        // exchangeAdFree writes _use together with _exc, so that item goes straight to GREY.
        return useTime == 0 ? PointsTaskState.STROKE : PointsTaskState.GREY;
    }

    /**
     * 获取彻底清除状态
     * @return {@link PointsTaskState}
     */
    private static PointsTaskState getCleanDeadState() {
        // The cleanDead, chatBackup and luckyRemind rows follow the same one-shot marker rule;
        // their markers are written by the matching first-use reward methods.
        return PointsPrefs.getLong("cleanDead", 0L) > 0 ? PointsTaskState.GREY : PointsTaskState.SOLID;
    }

    /**
     * 获取微信备份状态
     * @return {@link PointsTaskState}
     */
    private static PointsTaskState getChatBackupState() {
        return PointsPrefs.getLong("chatBackup", 0L) > 0 ? PointsTaskState.GREY : PointsTaskState.SOLID;
    }

    /**
     * 获取幸运红包提醒状态
     * @return {@link PointsTaskState}
     */
    private static PointsTaskState getLuckyRemindState() {
        return PointsPrefs.getLong("luckyRemind", 0L) > 0 ? PointsTaskState.GREY : PointsTaskState.SOLID;
    }

    /**
     * 判断是否应显示签到对话框
     * @return 应显示返回true，否则返回false
     */
    static boolean shouldShowSignDialog() {
        // Applies the same 24-hour rule to its own key, points_sign_dlg_time. It also returns true
        // when that key was never stored, since 0 lies far in the past.
        long lastSignDialogTime = PointsPrefs.getLong("points_sign_dlg_time", 0L);
        return Math.abs(System.currentTimeMillis() - lastSignDialogTime) > DateUtils.DAY_IN_MILLIS;
    }

    /**
     * 当前安装版本与上一次保存的版本是否相同
     * 首次记录或版本升级时保存当前版本并返回false
     * @return 如果相同返回true，否则返回false
     */
    static boolean isSameVersion() {
        String packageName = DockerApplication.getAppContext().getPackageName();
        int lastVersion = PointsPrefs.getStoredInt("p_p_k_v_c", 0);
        try {
            int curVersion = DockerApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
            // A stored 0 means no version was recorded yet, and a higher current code means an
            // upgrade. Both store the current code and return false, while an equal or lower code
            // returns true.
            if (lastVersion == 0 || curVersion > lastVersion) {
                PointsPrefs.setInt("p_p_k_v_c", curVersion);
                return false;
            }
        } catch (Exception e) {
            // If the package lookup throws, the error is logged and the method falls through to
            // true without storing anything.
            Log.e("p", "", e);
        }
        return true;
    }

    /**
     * 获取总积分
     * @return 总积分
     */
    public static int getTotalPoints() {
        // This is the spendable balance. Rewards add to it and exchanges subtract from it.
        return PointsPrefs.getInt("points_total", 0);
    }

    static int getConsumedPoints() {
        // The total ever spent, grown by needPoints in each exchange method.
        return PointsPrefs.getInt("consumed_points", 0);
    }

    /**
     * 取连续签到天数
     * @return 天数
     */
    static int getContinueSignDays() {
        // 172800000 ms is two days. If the last sign-in is at least that old, the streak is reset
        // to 0 in prefs before it is read, so this getter has a side effect. A sign-in yesterday
        // keeps the streak, while one three days ago gives 0.
        if (Math.abs(System.currentTimeMillis() - PointsPrefs.getLong("signIn", 0L)) >= 172800000L) {
            PointsPrefs.put("points_continue_sign", 0);
        }
        return PointsPrefs.getInt("points_continue_sign", 0);
    }

    /**
     * 奖励下载应用
     */
    public static void rewardDownloadApp() {
        long lastDownAppTime = PointsPrefs.getLong("downApp", 0L);
        long curTime = System.currentTimeMillis();
        Map<String, Object> updates = new HashMap<>();

        // A new 24-hour window starts at the first download after the previous window lapsed: the
        // stamp moves to now and the count restarts at 1. Inside a window only the count grows,
        // and the stamp stays at the window's start.
        if (Math.abs(curTime - lastDownAppTime) > DateUtils.DAY_IN_MILLIS) {
            updates.put("downApp", curTime);
            updates.put("points_download_app", 1);
        } else
            updates.put("points_download_app", PointsPrefs.getInt("points_download_app", 0) + 1);
        PointsPrefs.putAll(updates);

        // The count is re-read after putAll, so it already includes this download.
        long downAppTimes = PointsPrefs.getInt("points_download_app", 0);
        long maxDownAppTimes = PointsConfig.getInstance().getMaxDownloadTimes();
        Context context = DockerApplication.getAppContext();

        // 发奖并显示toast
        if (maxDownAppTimes >= downAppTimes) {
            // Example with a maximum of 3: downloads 1 to 3 in one window each add the configured
            // points, post message 1024 to the wall after 800 ms and toast. On the 4th, the
            // maximum equals count minus 1, so only the limit toast shows. The 5th and later do
            // nothing.
            PointsPrefs.put("points_total", PointsPrefs.getInt("points_total", 0) + PointsConfig.getInstance().getDownloadAppPoints());
            PointsWallActivity.postMessage(1024, 800L);
            ToastHelper.show(context, String.format(context.getString(R.string.points_down_app), PointsConfig.getInstance().getDownloadAppPoints()));
        } else if (maxDownAppTimes == downAppTimes - 1) {
            // 否则提示达到最大下载次数
            ToastHelper.show(context, R.string.points_down_app_fail);
        }
    }

    /**
     * 奖励使用头像
     * @param timeSinceUseAvatar 使用头像的时间
     * @param showToast 为false时显示积分红点
     */
    private static void rewardUseAvatar(long timeSinceUseAvatar, boolean showToast) {
        long lastUseAvatarTime = PointsPrefs.getLong("useAvatar", 0L);
        long curTime = System.currentTimeMillis();
        long usedAvatarTime = PointsPrefs.getLong("points_use_avatar", 0L);

        Map<String, Object> updates = new HashMap<>();

        // Outside the window, the stamp moves to now and the stored time becomes just this
        // session. usedAvatarTime is zeroed locally so that the threshold test below measures from
        // the new window's start.
        if (Math.abs(curTime - lastUseAvatarTime) > DateUtils.DAY_IN_MILLIS) {
            usedAvatarTime = 0L;
            updates.put("useAvatar", curTime);
            updates.put("points_use_avatar", timeSinceUseAvatar);
        } else {
            updates.put("points_use_avatar", usedAvatarTime + timeSinceUseAvatar);
        }

        long conditionTime = PointsConfig.getInstance().getAvatarMinutes() * DateUtils.MINUTE_IN_MILLIS;
        // Pays only on the session that crosses the threshold: the time before it is below, and
        // the time after it is at or above. With 30 minutes, 20 used plus 15 now crosses and pays.
        // The next session starts at 35 and pays nothing until a new window opens.
        if (conditionTime > usedAvatarTime && conditionTime <= usedAvatarTime + timeSinceUseAvatar) {
            // points_total goes into the same map, so it is saved together with the time by the
            // final putAll. The toast, red dot and stats all run before that write.
            updates.put("points_total", PointsPrefs.getInt("points_total", 0) + PointsConfig.getInstance().getAvatarPoints());
            Context context = DockerApplication.getAppContext();
            ToastHelper.show(context, String.format(context.getString(R.string.points_use_avatar),
                    PointsConfig.getInstance().getAvatarMinutes(), PointsConfig.getInstance().getAvatarPoints()));
            // onAppForeground passes showToast as false, so a reward from there turns the red dot
            // on.
            updateRedDot(!showToast);

            PointsStats.recordCount("get_success_uv");
            PointsStats.recordCount("task_uv");
            PointsStats.recordFlag("pr_stat_task", true);
        }
        PointsPrefs.putAll(updates);
    }

    /**
     * 签到任务奖励
     * @param context {@link Context}
     * @param showToast 为false时显示积分红点
     */
    static void rewardSignIn(final Context context, final boolean showToast) {
        final int points = PointsConfig.getInstance().getSignInPoints();
        final Map<String, Object> updates = new HashMap<>();
        updates.put("points_total", PointsPrefs.getInt("points_total", 0) + points);
        updates.put("signIn", System.currentTimeMillis());
        // The streak is read before signIn is overwritten, so a gap of two days or more resets it
        // and this sign-in makes it 1. No check of the 24-hour window is made in this method.
        final int continueSignDays = getContinueSignDays() + 1;
        updates.put("points_continue_sign", continueSignDays);
        // Points, stamp and streak are written together, and the base reward shows no toast here.
        PointsPrefs.putAll(updates);
        updateRedDot(!showToast);

        // 是否达到连续签到满足条件，如果是，需要额外奖励积分
        final int continueSignDay = getContinueSignDays();
        // The streak is re-read after the write. signIn is now current, so no reset happens and
        // the value equals continueSignDays.
        if (continueSignDay > 0) {
            final int conditionDay = PointsConfig.getInstance().getBonusSignDays();
            // conditionDay > 0 guards the modulo. With a value of 7, days 7, 14 and 21 earn the
            // bonus, which is added as a separate write after the base reward.
            if (conditionDay > 0 && continueSignDay % conditionDay == 0) {
                final int bonus = PointsConfig.getInstance().getContinueSignBonus();
                PointsPrefs.put("points_total", PointsPrefs.getInt("points_total", 0) + bonus);
                // The bonus toast runs 500 ms later on the main thread, using the captured day
                // count and bonus.
                MainThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.show(context, String.format(context.getString(R.string.points_continue_sign),
                                continueSignDay, bonus));
                    }
                }, 500);
            }
        }

        PointsStats.recordCount("task_uv");
        PointsStats.recordFlag("pr_stat_task", true);
        PointsStats.recordFlag("pr_stat_sign", true);
    }

    /**
     * 分享任务奖励
     */
    static void rewardShare() {
        // Nothing here checks the 24-hour window. The method adds the share points and restarts
        // the window from now.
        int points = PointsConfig.getInstance().getSharePoints();
        Map<String, Object> updates = new HashMap<>();
        updates.put("points_total", PointsPrefs.getInt("points_total", 0) + points);
        updates.put("shareToAll", System.currentTimeMillis());
        PointsPrefs.putAll(updates);

        PointsStats.recordCount("share_success_uv");
        PointsStats.recordCount("task_uv");
        PointsStats.recordFlag("pr_stat_task", true);
        PointsStats.recordFlag("pr_stat_share", true);
    }

    /**
     * 五星好评任务奖励
     */
    static void rewardFiveStar() {
        // One-shot guard: once the marker is nonzero, the method returns before paying again.
        // Points and marker are then saved in a single putAll.
        if (PointsPrefs.getInt("fiveStar", 0) != 0) {
            return;
        }
        int points = PointsConfig.getInstance().getFiveStarPoints();
        Map<String, Object> updates = new HashMap<>();
        updates.put("points_total", PointsPrefs.getInt("points_total", 0) + points);
        updates.put("fiveStar", 1);
        PointsPrefs.putAll(updates);

        Context context = DockerApplication.getAppContext();
        ToastHelper.show(context, String.format(context.getString(R.string.points_five_star), points));

        PointsStats.recordCount("comment_success_uv");
        PointsStats.recordCount("task_uv");
        PointsStats.recordFlag("pr_stat_task", true);
    }

    /**
     * 设置卸载防护任务奖励
     * @param showToast 为false时显示积分红点
     */
    public static void onUninstallDefenceEnabled(final boolean showToast) {
        // Same one-shot pattern as rewardFiveStar, and it also sets the red dot from showToast.
        if (PointsPrefs.getInt("uninstAvoid", 0) != 0) {
            return;
        }
        int points = PointsConfig.getInstance().getUninstallProtectPoints();
        Map<String, Object> updates = new HashMap<>();
        updates.put("points_total", PointsPrefs.getInt("points_total", 0) + points);
        updates.put("uninstAvoid", 1);
        PointsPrefs.putAll(updates);
        updateRedDot(!showToast);

        Context context = DockerApplication.getAppContext();
        ToastHelper.show(context, String.format(context.getString(R.string.points_open), points));

        PointsStats.recordCount("uninstall_success_uv");
        PointsStats.recordCount("task_uv");
        PointsStats.recordFlag("pr_stat_task", true);
    }

    /**
     * 设置密码任务奖励
     * @param showToast 为false时显示积分红点
     */
    public static void rewardSetPassword(boolean showToast) {
        // Same one-shot pattern. Among the task rewards, only the stats differ: only
        // password_success_uv is counted.
        if (PointsPrefs.getInt("setPwd", 0) != 0) {
            return;
        }
        int points = PointsConfig.getInstance().getSetPasswordPoints();
        Map<String, Object> updates = new HashMap<>();
        updates.put("points_total", PointsPrefs.getInt("points_total", 0) + points);
        updates.put("setPwd", 1);
        PointsPrefs.putAll(updates);
        updateRedDot(!showToast);

        Context context = DockerApplication.getAppContext();
        ToastHelper.show(context, String.format(context.getString(R.string.points_set), points));

        PointsStats.recordCount("password_success_uv");
    }

    /**
     * 应用伪装任务奖励
     * @param showToast 为false时显示积分红点
     */
    public static void rewardDisguise(boolean showToast) {
        // Same one-shot pattern, with its own points and marker.
        if (PointsPrefs.getInt("useDisguise", 0) != 0) {
            return;
        }
        int points = PointsConfig.getInstance().getDisguisePoints();
        Map<String, Object> updates = new HashMap<>();
        updates.put("points_total", PointsPrefs.getInt("points_total", 0) + points);
        updates.put("useDisguise", 1);
        PointsPrefs.putAll(updates);
        updateRedDot(!showToast);

        Context context = DockerApplication.getAppContext();
        ToastHelper.show(context, String.format(context.getString(R.string.points_set), points));

        PointsStats.recordCount("disguise_success_uv");
        PointsStats.recordCount("task_uv");
        PointsStats.recordFlag("pr_stat_task", true);
    }

    /**
     * 自启管理奖励
     * @param showToast 为false时显示积分红点
     */
    public static void rewardAutoStart(final Context context, final boolean showToast) {
        // Same one-shot pattern, but the toast uses the caller's context instead of the
        // application context.
        if (PointsPrefs.getInt("autoStart", 0) != 0) {
            return;
        }
        int points = PointsConfig.getInstance().getAutoStartPoints();
        Map<String, Object> updates = new HashMap<>();
        updates.put("points_total", PointsPrefs.getInt("points_total", 0) + points);
        updates.put("autoStart", 1);
        PointsPrefs.putAll(updates);
        updateRedDot(!showToast);

        ToastHelper.show(context, String.format(context.getString(R.string.points_open), points));

        PointsStats.recordCount("auto_start_success_uv");
        PointsStats.recordCount("task_uv");
        PointsStats.recordFlag("pr_stat_task", true);
    }

    /**
     * 后台运行奖励
     * @param showToast 为false时显示积分红点
     */
    public static void rewardBackRun(final Context context, boolean showToast) {
        // Same one-shot pattern as rewardAutoStart, also toasting with the caller's context.
        if (PointsPrefs.getInt("backRun", 0) != 0) {
            return;
        }
        int points = PointsConfig.getInstance().getBackRunPoints();
        Map<String, Object> updates = new HashMap<>();
        updates.put("points_total", PointsPrefs.getInt("points_total", 0) + points);
        updates.put("backRun", 1);
        PointsPrefs.putAll(updates);
        updateRedDot(!showToast);
        ToastHelper.show(context, String.format(context.getString(R.string.points_open), points));

        PointsStats.recordCount("background_run_uv");
        PointsStats.recordCount("task_uv");
        PointsStats.recordFlag("pr_stat_task", true);
    }

    /**
     * 判断积分是否足够将要兑换的商品。
     * 总积分要不小于该商品需要的积分
     * @param taskName 任务
     * @return 如果够返回true，否则返回false
     */
    static boolean hasEnoughPoints(String taskName) {
        // Equal counts as enough: a total of 100 can pay for an item that costs 100.
        return getTotalPoints() >= PointsConfig.getInstance().getExchangePoints(taskName);
    }

    /**
     * 获取该商品的剩余天数
     * @param taskName 任务
     * @return 剩余天数
     */
    public static int getRemainingDays(String taskName) {
        int canUseDays = PointsConfig.getInstance().getExchangeDays(taskName);
        long exchangeTime = PointsPrefs.getLong(taskName + "_exc", 0L);
        // Elapsed whole days: the long integer division drops any partial day. With 7 configured
        // days and an exchange 3.5 days ago, this gives 3 used and 4 remaining. A stamp of 0
        // counts the days since the epoch, so the result falls far below 0.
        long hasUseDays = Math.round(Math.abs((System.currentTimeMillis() - exchangeTime) / 86400000L));
        return (int)(canUseDays - hasUseDays);
    }

    static void resetExpiredExchanges() {
        // Expired items and never-exchanged items both give 0 or fewer remaining days, so both
        // have their _exc and _use keys zeroed. All changes go out in one putAll, which may be
        // empty.
        final Map<String, Object> map2 = new HashMap<>();
        // 如果彻底清除过期，则清空这个项目的兑换记录
        if (getRemainingDays("excCleanDead") <= 0) {
            map2.put("excCleanDead_exc", 0);
            map2.put("excCleanDead_use", 0);
        }
        if (getRemainingDays("excLuckyRemind") <= 0) {
            map2.put("excLuckyRemind_exc", 0);
            map2.put("excLuckyRemind_use", 0);
        }
        if (getRemainingDays("excChatBackup") <= 0) {
            map2.put("excChatBackup_exc", 0);
            map2.put("excChatBackup_use", 0);
        }
        if (getRemainingDays("excAdFree") <= 0) {
            map2.put("excAdFree_exc", 0);
            map2.put("excAdFree_use", 0);
        }
        PointsPrefs.putAll(map2);
    }

    /**
     * 彻底清除的积分兑换奖励
     */
    public static void exchangeCleanDead() {
        // Subtracts the cost and stamps the exchange time but leaves _use alone, so
        // getExchangeState reports STROKE until _use is set.
        int needPoints = PointsConfig.getInstance().getExchangePoints("excCleanDead");
        Map<String, Object> map2 = new HashMap<>();
        map2.put("points_total", getTotalPoints() - needPoints);
        map2.put("excCleanDead_exc", System.currentTimeMillis());
        map2.put("consumed_points", needPoints + getConsumedPoints());
        PointsPrefs.putAll(map2);
        // Message 1024 goes to PointsWallActivity at once here, whereas rewardDownloadApp sends it
        // after 800 ms.
        PointsWallActivity.postMessage(1024);
        ToastHelper.show(DockerApplication.getAppContext(), R.string.points_exchange_success);

        PointsStats.recordExchange("clean_dead_exc_uv");
        PointsStats.recordExchange("exc_uv");
        PointsStats.recordFlag("pr_stat_exc_clean_dead", true);
        PointsStats.recordFlag("pr_stat_exc", true);
    }

    /**
     * 幸运红包提醒的积分兑换奖励
     */
    static void exchangeLuckyRemind() {
        // Same steps as exchangeCleanDead, with an added PointsFolderLayout.updateState(0) call.
        int needPoints = PointsConfig.getInstance().getExchangePoints("excLuckyRemind");
        Map<String, Object> map2 = new HashMap<>();
        map2.put("points_total", getTotalPoints() - needPoints);
        map2.put("excLuckyRemind_exc", System.currentTimeMillis());
        map2.put("consumed_points", needPoints + getConsumedPoints());
        PointsPrefs.putAll(map2);
        PointsWallActivity.postMessage(1024);
        PointsFolderLayout.updateState(0);
        ToastHelper.show(DockerApplication.getAppContext(), R.string.points_exchange_success);

        PointsStats.recordExchange("lucky_remind_exc_uv");
        PointsStats.recordExchange("exc_uv");
        PointsStats.recordFlag("pr_stat_exc_lucky_remind", true);
        PointsStats.recordFlag("pr_stat_exc", true);
    }

    /**
     * 微信备份的积分兑换奖励
     */
    static void exchangeChatBackup() {
        // Same steps as exchangeLuckyRemind, for the chat backup item.
        int needPoints = PointsConfig.getInstance().getExchangePoints("excChatBackup");
        Map<String, Object> map2 = new HashMap<>();
        map2.put("points_total", getTotalPoints() - needPoints);
        map2.put("excChatBackup_exc", System.currentTimeMillis());
        map2.put("consumed_points", needPoints + getConsumedPoints());
        PointsPrefs.putAll(map2);
        PointsWallActivity.postMessage(1024);
        PointsFolderLayout.updateState(0);
        ToastHelper.show(DockerApplication.getAppContext(), R.string.points_exchange_success);

        PointsStats.recordExchange("chat_backup_exc_uv");
        PointsStats.recordExchange("exc_uv");
        PointsStats.recordFlag("pr_stat_exc_backup", true);
        PointsStats.recordFlag("pr_stat_exc", true);
    }

    /**
     * 广告免费的积分兑换奖励
     */
    static void exchangeAdFree() {
        // Unlike the other exchanges, this one stamps _use together with _exc. The item therefore
        // reads GREY at once, and isAdFree turns true while days remain.
        int needPoints = PointsConfig.getInstance().getExchangePoints("excAdFree");
        Map<String, Object> map2 = new HashMap<>();
        map2.put("points_total", getTotalPoints() - needPoints);
        map2.put("excAdFree_exc", System.currentTimeMillis());
        map2.put("excAdFree_use", System.currentTimeMillis());
        map2.put("consumed_points", needPoints + getConsumedPoints());
        PointsPrefs.putAll(map2);
        PointsWallActivity.postMessage(1024);
        ToastHelper.show(DockerApplication.getAppContext(), R.string.points_exchange_success);

        // Besides the exchange counters, this exchange also records a success event.
        PointsStats.recordEvent("ad_free_success_uv");
        PointsStats.recordExchange("ad_free_exc_uv");
        PointsStats.recordExchange("exc_uv");
        PointsStats.recordFlag("pr_stat_exc_ad_free", true);
        PointsStats.recordFlag("pr_stat_exc", true);
    }

    /**
     * 首次使用彻底清除任务奖励
     * @param showToast 为false时显示积分红点
     */
    public static void rewardCleanDead(boolean showToast) {
        // Requires the feature to be enabled and the marker to be unset; otherwise nothing is
        // written and no toast appears.
        if (PointsConfig.getInstance().isEnabled() && PointsPrefs.getInt("cleanDead", 0) == 0) {
            int points = PointsConfig.getInstance().getCleanDeadPoints();
            Map<String, Object> updates = new HashMap<>();
            updates.put("points_total", getTotalPoints() + points);
            updates.put("cleanDead", 1);
            PointsPrefs.putAll(updates);
            updateRedDot(!showToast);

            Context context = DockerApplication.getAppContext();
            ToastHelper.show(context, String.format(context.getString(R.string.points_first_use), points));

            PointsStats.recordCount("clean_dead_success_uv");
            PointsStats.recordCount("task_uv");
            PointsStats.recordFlag("pr_stat_task", true);
            PointsStats.recordFlag("pr_stat_use", true);
        }
    }

    /**
     * 首次使用微信备份任务奖励
     * @param showToast 为false时显示积分红点
     */
    private static void rewardChatBackup(boolean showToast) {
        // Called from onBackupFinish with false, so a first reward raises the red dot.
        if (PointsConfig.getInstance().isEnabled() && PointsPrefs.getInt("chatBackup", 0) == 0) {
            int points = PointsConfig.getInstance().getChatBackupPoints();
            Map<String, Object> updates = new HashMap<>();
            updates.put("points_total", getTotalPoints() + points);
            updates.put("chatBackup", 1);
            PointsPrefs.putAll(updates);
            updateRedDot(!showToast);

            Context context = DockerApplication.getAppContext();
            ToastHelper.show(context, String.format(context.getString(R.string.points_first_use), points));

            PointsStats.recordCount("chat_backup_success_uv");
            PointsStats.recordCount("task_uv");
            PointsStats.recordFlag("pr_stat_task", true);
            PointsStats.recordFlag("pr_stat_use", true);
        }
    }

    /**
     * 首次使用幸运红包提醒任务奖励
     * @param showToast 为false时显示积分红点
     */
    public static void rewardLuckyRemind(boolean showToast) {
        // Marker and new total go out in one putAll, so the reward cannot be saved without its
        // marker.
        if (PointsConfig.getInstance().isEnabled() && PointsPrefs.getInt("luckyRemind", 0) == 0) {
            int points = PointsConfig.getInstance().getLuckyRemindPoints();
            Map<String, Object> updates = new HashMap<>();
            updates.put("luckyRemind", 1);
            updates.put("points_total", getTotalPoints() + points);
            PointsPrefs.putAll(updates);
            updateRedDot(!showToast);

            Context context = DockerApplication.getAppContext();
            ToastHelper.show(context, String.format(context.getString(R.string.points_first_use), points));

            PointsStats.recordCount("lucky_remind_success_uv");
            PointsStats.recordCount("task_uv");
            PointsStats.recordFlag("pr_stat_task", true);
            PointsStats.recordFlag("pr_stat_use", true);
        }
    }

    /**
     * 读取积分图标
     * @param name 图标名称
     * @return 如果成功返回bitmap，否则返回null
     */
    public static Bitmap loadPointsIcon(String name) {
        Context context = PluginApplication.getAppContext();
        try {
            // Reads assets/points/<name>.png through the plugin application's context.
            InputStream inputStream = context.getAssets().open("points" + File.separator + name + ".png");
            if (inputStream != null) {
                // decodeStream can itself return null for data it cannot decode, so an open stream
                // does not guarantee a bitmap.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                IoUtils.closeQuietly(inputStream);
                return bitmap;
            }
        } catch (IOException e) {
            // An IOException, for example from a missing asset, is printed, and the method returns
            // null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否应显示广告免费
     * @return 应显示返回true，否则返回false
     */
    public static boolean isAdFree() {
        // True only while the feature is enabled and the ad-free exchange has whole days left. A
        // stamp of 0 gives negative days, so false.
        return PointsConfig.getInstance().isEnabled() && getRemainingDays("excAdFree") > 0;
    }

    /**
     * 积分功能开启且切换到的不是本应用时，记录当前毫秒数
     * @param processName 包名
     */
    public static void onAppBackground(String processName) {
        // Switches to the app's own package are ignored, so timing starts only when another
        // package is reported.
        if (PointsConfig.getInstance().isEnabled()
                && !DockerApplication.getAppContext().getPackageName().equals(processName)) {
            lastAppSwitchTime = System.currentTimeMillis();
        }
    }

    /**
     * 完成微信备份后进行微信备份任务奖励
     * @param activityName 界面名称
     */
    public static void onBackupFinish(String activityName) {
        // Only the activity named BackupFinishActivity triggers the reward, and rewardChatBackup
        // itself pays at most once.
        if (PointsConfig.getInstance().isEnabled() && "BackupFinishActivity".equals(activityName)) {
            rewardChatBackup(false);
        }
    }

    /**
     * 积分功能开启且不是本应用时，计算距上一次记录的时间。
     * 如果已使用超过积分任务规定的时间，则进行奖励
     * @param processName 包名
     */
    public static void onAppForeground(String processName) {
        if (PointsConfig.getInstance().isEnabled()
                && !DockerApplication.getAppContext().getPackageName().equals(processName)) {
            // Passes the time elapsed since the last recorded switch, together with false, so that
            // a crossing of the threshold raises the red dot instead of a toast alone.
            rewardUseAvatar(System.currentTimeMillis() - lastAppSwitchTime, false);
        }
    }

    /**
     * 获取积分红点的可见性
     * @return 如果需要显示返回View.VISIBLE，否则View.GONE
     */
    public static int getBadgeVisibility() {
        // VISIBLE only when the feature is enabled and updateRedDot last stored true. An unset key
        // reads false and gives GONE.
        return !PointsConfig.getInstance().isEnabled()
                || !PointsPrefs.getBoolean("p_p_k_r_d", false) ? View.GONE : View.VISIBLE;
    }

    /**
     * 更新积分红点
     * @param show 是否显示红点
     */
    static void updateRedDot(boolean show) {
        // The argument says whether the red dot is shown, and callers pass the inverse of their
        // own showToast. The value is stored, and message 1001 is posted after 500 ms only when
        // the dot is turned on.
        PointsPrefs.put("p_p_k_r_d", show);
        if (show) {
            MainActivity.postMessage(1001, 500L);
        }
    }

    /**
     * 保存最近一次更新的时间
     */
    public static void saveLastUpdateTime() {
        // Stores the stamp with setLong and TimeUtils.currentTime. isUpdateDue reads it back with
        // getStoredLong.
        PointsPrefs.setLong("p_p_k_l_u_t", TimeUtils.currentTime());
    }

    /**
     * 是否应该进入更新流程
     * @param timeConditionDay 规定天数
     * @return 如果是返回true，否则返回false
     */
    private static boolean isUpdateDue(int timeConditionDay) {
        // A missing stamp defaults to now, which gives about 0 elapsed and false. For 3 days, more
        // than 259,200,000 ms must have passed; the int day count times the long constant is
        // computed as a long.
        return Math.abs(System.currentTimeMillis() - PointsPrefs.getStoredLong("p_p_k_l_u_t", System.currentTimeMillis())) > timeConditionDay * DateUtils.DAY_IN_MILLIS;
    }

    /**
     * 是否应显示新手引导
     * @return 如果显示返回View.VISIBLE，否则View.GONE
     */
    public static int getGuideVisibility() {
        // GONE once markGuideShown has stored the key, or while no more than 3 days have passed
        // since the last update stamp (or no stamp exists). Otherwise VISIBLE.
        return PointsPrefs.getPrefs().contains("p_p_k_b") || !isUpdateDue(3) ? View.GONE : View.VISIBLE;
    }

    /**
     * 设置已经显示新手引导
     */
    public static void markGuideShown() {
        // The key's presence is tested rather than its value, so any stored value of that key
        // counts as the guide having been shown.
        if (!PointsPrefs.getPrefs().contains("p_p_k_b")) {
            PointsPrefs.put("p_p_k_b", true);
        }
    }
}
