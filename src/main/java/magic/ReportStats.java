/*
 * Sends statistics through the NewsConfig from ChargeScreenConfig; every call silently does
 * nothing when no config is set. report and reportNow pass the config's context, while the
 * string-event methods do not. reportDailyStats reads charge, memory, feature and network settings
 * and sends them as numbered events at most once per 8 hours. The time of the last batch is stored
 * in shared preferences, so the limit holds across restarts.
 */
package magic;

import android.content.Context;

import com.qihoo360.chargescreensdk.ChargeScreenConfig;

public class ReportStats {

    public static void report(int event, int value) {
        NewsConfig newsConfig = ChargeScreenConfig.getNewsConfig();
        if (newsConfig != null) {
            newsConfig.report(ChargeScreenConfig.getContext(), event, value);
        }
    }
    
    /**
     * Same null-guarded lookup as report, but calls the config's reportNow variant.
     */
    public static void reportNow(int event, int value) {
        NewsConfig newsConfig = ChargeScreenConfig.getNewsConfig();
        if (newsConfig != null) {
            newsConfig.reportNow(ChargeScreenConfig.getContext(), event, value);
        }
    }

    public static void reportDailyStats() {
        Context context = ChargeScreenConfig.getContext();

        // A missing timestamp reads as 0, so the first run always reports.
        long lastReportTime = SharedPrefUtil.getLong(context,
                "NEW_SHAREDPREF_KEY_LAST_REPORT_TIME", 0);

        // report at most once every 8 hours
        long now = System.currentTimeMillis();
        // 8 * 3600 * 1000 = 28,800,000 ms, which fits in an int. Math.abs means a clock moved back
        // by more than 8 hours also triggers a batch.
        if (Math.abs(now - lastReportTime) > 8 * 3600 * 1000) {
            
            // The timestamp is saved before any event is sent, so an exception partway through
            // does not cause the batch to repeat within the window.
            SharedPrefUtil.putLong(context,
                    "NEW_SHAREDPREF_KEY_LAST_REPORT_TIME", now);
            
            // Event 20 is skipped when the level is exactly 1.
            if (ChargeSettings.getLevel(context) != 1) {
                reportNow(20, ChargeSettings.getLevel(context));
            }
            reportNow(21, ChargeSettings.getRangeStart(context));
            reportNow(22, ChargeSettings.getRangeEnd(context));
            
            reportNow(36, ChargeSettings.isFeatureEnabled(context) ? 1 : 0);
            // The stored long values are cast to int, so values above Integer.MAX_VALUE wrap.
            reportNow(44,
                    (int) SharedPrefUtil.getLong(context,
                            "NEW_SHAREDPREF_KEY_MEMORY_TOTAL", 0));
            reportNow(45,
                    (int) SharedPrefUtil.getLong(context,
                            "NEW_SHAREDPREF_KEY_MEMORY_PERCENT", 0));
            
            // When the level is above 2 and the feature is enabled, event 46 is sent twice, first
            // with 1 and then with 2.
            reportNow(46, FeatureChecker.isEnabled() ? 1 : 0);
            if (ChargeSettings.getLevel(context) > 2
                    && FeatureChecker.isEnabled()) {
                reportNow(46, 2);
            }
            if (ChargeSettings.getLevel(context) > 2) {
                reportNow(47, ChargeSettings.isExtraFeatureEnabled(context) ? 1 : 0);
            }

            int level = ChargeSettings.getLevel(context);
            // Events 402–404 and 401 depend on the same level > 2 test; otherwise only 402 is
            // sent, with 0.
            if (level > 2) {
                reportNow(402, 1);
                reportNow(403, ChargeSettings.getRangeStart(context));
                reportNow(404, ChargeSettings.getRangeEnd(context));

                boolean hasShownNews = NewsStateHelper.getCount(context) > 0;
                reportNow(401, hasShownNews ? 1 : 0);
                
            } else {
                reportNow(402, 0);
            }

            if (level > 2) {
                int networkState = NetworkStateHelper.getState(context);
                int dataLimit = NetworkStateHelper.getLimit(context);
                // Event 405 is sent only when the network state is 2 and a data limit other than
                // -1 is set; nothing is sent otherwise.
                if (networkState == 2 && dataLimit != -1) {
                    reportNow(405, 1);
                }
            }
        }
    }
    
    /**
     * The string-event variants pass no context, unlike report and reportNow.
     */
    public static void reportEvent(String event) {
        NewsConfig newsConfig = ChargeScreenConfig.getNewsConfig();
        if (newsConfig != null) {
            newsConfig.reportEvent(event);
        }
    }
    
    public static void reportEventValue(String event, int value) {
        NewsConfig newsConfig = ChargeScreenConfig.getNewsConfig();
        if (newsConfig != null) {
            newsConfig.reportEventValue(event, value);
        }
    }
}
