package magic;

import android.content.Context;

/**
 * The host's stats sink for the charging screen (ReportStats).
 */
public interface NewsConfig {

    void report(Context context, int event, int value);

    void reportNow(Context context, int event, int value);

    void reportEvent(String event);

    void reportEventValue(String event, int value);
}
