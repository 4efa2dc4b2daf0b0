/*
 * Lazily built singleton that reads the raw news_channels JSON array once, in its constructor,
 * into NewsItemConfig objects. isEnabled scans them for an enabled channel with the given display
 * style. If reading or parsing fails, the error is only logged and the configs read so far are
 * kept; with none read, isEnabled answers false for every style.
 */
package com.qihoo360.mobilesafe.newssdk;

import android.content.Context;
import android.util.Log;

import com.doubleopen.cjskms.R;
import com.qihoo.magic.DockerApplication;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import magic.IoUtils;

/**
 * The news channels' settings, one NewsItemConfig per object of res/raw/news_channels.json.
 */
public class NewsSdkManager {

    private static NewsSdkManager instance;

    private final List<NewsItemConfig> configs = new ArrayList<NewsItemConfig>();

    /**
     * synchronized, so that threads asking at the same time build a single instance and the file
     * is read only once.
     */
    public static synchronized NewsSdkManager getInstance() {
        if (instance == null) {
            instance = new NewsSdkManager(DockerApplication.getAppContext());
        }
        return instance;
    }

    private NewsSdkManager(Context context) {
        InputStream in = context.getResources().openRawResource(R.raw.news_channels);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IoUtils.copy(in, out);
            // The whole resource is copied into memory and decoded as UTF-8 before parsing.
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and that null
                // is passed to NewsItemConfig.
                configs.add(new NewsItemConfig(array.optJSONObject(i)));
            }
        } catch (Exception e) {
            Log.w("NewsSdkManager", "news channels not read", e);
        } finally {
            // The stream is closed whether parsing succeeded or not.
            IoUtils.closeQuietly(in);
        }
    }

    /** True when an enabled channel is shown in this style. */
    public boolean isEnabled(DisplayStyle style) {
        for (NewsItemConfig config : configs) {
            if (config.enabled && config.style == style) {
                return true;
            }
        }
        return false;
    }
}
