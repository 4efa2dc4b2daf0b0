/*
 * Singleton holding the news-source settings parsed from the cloud config file
 * newssrc_config.json. init and refresh both reload it. A missing file keeps the previous config
 * instead of clearing it. isNewsAvailable requires the enabled flag, a non-empty URL and the
 * optional time window all to hold.
 */
package magic;

import android.text.TextUtils;
import android.util.Log;

import com.qihoo.magic.Env;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsSourceConfig {
    /**
     * Read once at class load, so later changes to the Env debug flag do not affect logging here.
     */
    private static final boolean DEBUG = Env.debugEnabled;
    private static final String TAG = DEBUG ? "NewsSrcConfig" : NewsSourceConfig.class.getSimpleName();

    private NewsSourceData config;
    private volatile static NewsSourceConfig instance;

    public static NewsSourceConfig getInstance() {
        if (instance == null) {
            synchronized (NewsSourceConfig.class) {
                if (instance == null) {
                    instance = new NewsSourceConfig();
                }
            }
        }
        return instance;
    }

    private NewsSourceConfig() {

    }

    public void init() {
        loadConfig();
    }

    public void refresh(){
        loadConfig();
    }

    private void loadConfig() {
        JSONObject jo = CloudConfig.loadJson("newssrc_config.json");
        if (DEBUG) {
            if (jo != null) {
                try {
                    Log.d(TAG, "load: " + jo.toString(2));
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            } else {
                Log.d(TAG, "load: joRoot is null");
            }
        }
        if (jo != null) {
            // Assigned only for a non-null object, so a failed reload keeps the last good config.
            config = NewsSourceData.parse(jo);
        }
        if (DEBUG) {
            Log.d(TAG, "load: mNewsSrcData = " + config);
        }
    }

    private boolean hasConfig() {
        return config != null && config.isEnabled();
    }

    /**
     * Times are in seconds, and a negative bound means that side is open. With no config both
     * bounds are -1, so this returns true. Example: start 1000, end -1 and now 999 gives false.
     */
    private boolean isInTimeRange() {
        long startTime = -1;
        long endTime = -1;
        if (config != null) {
            startTime = config.getStartTime();
        }
        if (config != null) {
            endTime = config.getEndTime();
        }
        long curTime = System.currentTimeMillis() / 1000;
        return (startTime < 0 || curTime >= startTime)
                && (endTime < 0 || curTime <= endTime);
    }

    public boolean isNewsAvailable() {
        return hasConfig() && !TextUtils.isEmpty(getNewsUrl()) && isInTimeRange();
    }

    public String getNewsUrl() {
        return config != null ? config.getUrl() : null;
    }

    /**
     * With no config, falls back to the same built-in titles that NewsSourceData uses as defaults.
     */
    public String getMainTitle() {
        String locale = LocaleUtils.isChinese() ? "CN" : "EN";
        String title;
        if ("CN".equals(locale)) {
            title = config != null ? config.getTitleCn() : "今日爆点";
        } else {
            title = config != null ? config.getTitleEn() : "News";
        }
        return title;
    }
}
