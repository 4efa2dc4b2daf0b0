/*
 * Loads the points settings from a bundled properties resource once, on first getInstance, and
 * answers every lookup as an int through get; each named getter reads one fixed key, and exchanges
 * read keys built from the exchange name. If the resource cannot be read, the failure is logged
 * and the empty table makes every value 0 and the switch off.
 */
package com.qihoo.magic.points;

import com.doubleopen.cjskms.R;
import com.qihoo.magic.DockerApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import magic.IoUtils;

/**
 * The points switch, the points each task pays and the price and days of each exchange, read from the
 * config file that ships with the app (res/raw/points_config.properties). A missing value reads as 0.
 */
final class PointsConfig {

    /**
     * Created lazily under the class lock, so concurrent first calls still build one instance.
     */
    private static PointsConfig sInstance;

    private final Properties values = new Properties();

    private PointsConfig() {
        InputStream in = DockerApplication.getAppContext().getResources().openRawResource(R.raw.points_config);
        try {
            // Properties.load reads key=value lines, so each value stays text until get parses it.
            values.load(in);
        } catch (IOException e) {
            android.util.Log.w("PointsConfig", "points config unreadable", e);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    static synchronized PointsConfig getInstance() {
        if (sInstance == null) {
            sInstance = new PointsConfig();
        }
        return sInstance;
    }

    int get(String key) {
        // Absent keys fall back to "0", and surrounding spaces are trimmed, so " 20 " reads as 20.
        return Integer.parseInt(values.getProperty(key, "0").trim());
    }

    boolean isEnabled() {
        // Any non-zero value turns points on, e.g. 1 or -1.
        return get("enabled") != 0;
    }

    int getSignInPoints() {
        return get("signIn");
    }

    int getBonusSignDays() {
        return get("bonusSignDays");
    }

    int getContinueSignBonus() {
        return get("continueSignBonus");
    }

    int getAvatarMinutes() {
        return get("avatarMinutes");
    }

    int getAvatarPoints() {
        return get("useAvatar");
    }

    int getMaxDownloadTimes() {
        return get("maxDownloadTimes");
    }

    int getDownloadAppPoints() {
        return get("downApp");
    }

    int getSharePoints() {
        return get("shareToAll");
    }

    int getFiveStarPoints() {
        return get("fiveStar");
    }

    int getUninstallProtectPoints() {
        return get("uninstAvoid");
    }

    int getSetPasswordPoints() {
        return get("setPwd");
    }

    int getDisguisePoints() {
        return get("useDisguise");
    }

    int getAutoStartPoints() {
        return get("autoStart");
    }

    int getBackRunPoints() {
        return get("backRun");
    }

    int getCleanDeadPoints() {
        return get("cleanDead");
    }

    int getChatBackupPoints() {
        return get("chatBackup");
    }

    int getLuckyRemindPoints() {
        return get("luckyRemind");
    }

    int getExchangePoints(String exchange) {
        // An exchange named x reads x.points here and x.days below.
        return get(exchange + ".points");
    }

    int getExchangeDays(String exchange) {
        return get(exchange + ".days");
    }
}
