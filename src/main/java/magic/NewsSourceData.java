/*
 * Holder for the news settings, filled only by parse and read by NewsSourceConfig.
 */
package magic;

import org.json.JSONObject;

class NewsSourceData {
    private boolean enabled;
    private long startTime;
    private long endTime;
    private String newsUrl;
    private String titleEn, titleCn;


    /**
     * Returns null for null input. Absent keys give enabled false, both times -1 (open-ended), an
     * empty URL and the built-in titles.
     */
    static NewsSourceData parse(JSONObject jo) {
        NewsSourceData data = null;
        if (jo != null) {
            data = new NewsSourceData();
            data.enabled = jo.optBoolean("enable");
            data.startTime = jo.optLong("startTime", -1);
            data.endTime = jo.optLong("endTime", -1);
            data.newsUrl = jo.optString("newsSrcUrl");
            data.titleCn = jo.optString("mainPageNewsTitleCN", "今日爆点");
            data.titleEn = jo.optString("mainPageNewsTitleEN", "News");
        }
        return data;
    }


    boolean isEnabled() {
        return enabled;
    }

    long getStartTime() {
        return startTime;
    }

    long getEndTime() {
        return endTime;
    }

    String getUrl() {
        return newsUrl;
    }

    String getTitleCn() {
        return titleCn;
    }

    String getTitleEn() {
        return titleEn;
    }
}
