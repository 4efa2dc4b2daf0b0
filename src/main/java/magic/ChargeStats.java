/*
 * Implements NewsConfig by forwarding to StatsReporter. Integer events become names prefixed
 * chargescreen_, so event 7 with value 3 is reported as chargescreen_7 with "3".
 */
package magic;

import android.content.Context;

/**
 * Hands the charging screen's stats (ReportStats) to the app's analytics, StatsReporter.
 */
public class ChargeStats implements NewsConfig {

    @Override
    public void report(Context context, int event, int value) {
        StatsReporter.report("chargescreen_" + event, String.valueOf(value));
    }

    @Override
    public void reportNow(Context context, int event, int value) {
        // reportNow adds no separate path and behaves exactly like report.
        report(context, event, value);
    }

    @Override
    public void reportEvent(String event) {
        StatsReporter.reportEvent(event);
    }

    @Override
    public void reportEventValue(String event, int value) {
        StatsReporter.report(event, String.valueOf(value));
    }
}
