/*
 * Fetches a JSON feed on a throwaway thread, turns it into hotword objects and swaps in the whole
 * list at once. The raw text of the last good feed is kept so the listener can tell whether
 * anything changed. getSearchUrl builds the query link from a keyword without using the feed.
 */
package com.qihoo360.mobilesafe.search;

import android.net.Uri;

import com.dralerio.helper.Log;
import com.qihoo360.mobilesafe.ipcpref.Pref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import magic.IoUtils;

/**
 * The hot searches, fetched from the hotword feed: a JSON array of {"title", "keyword"}. The setting
 * {@link #KEY_FEED_URL} in the default preferences points at the feed; while it is empty nothing is fetched.
 */
public class HotwordProvider {

    public interface HotwordListener {
        /** Called on the fetching thread; needUpdate is false when the feed has not changed. */
        void onHotwordsLoaded(boolean needUpdate);
    }

    public static final String KEY_FEED_URL = "hotword_url";
    private static final String SEARCH_URL = "http://search.example/search/index/?kw=";

    private volatile List<Hotword> hotwords = Collections.emptyList();
    private volatile String lastFeed;

    public List<Hotword> getHotwords() {
        return hotwords;
    }

    public String getSearchUrl(String keyword) {
        // Uri.encode percent-escapes the keyword, so "a b" becomes a%20b.
        return SEARCH_URL + Uri.encode(keyword);
    }

    public void requestHotwords(HotwordListener listener) {
        // The preference is read on every request, so a changed URL takes effect on the next call;
        // with no URL the listener is never called.
        String feedUrl = Pref.getDefaultSharedPreferences().getString(KEY_FEED_URL, "");
        if (feedUrl.isEmpty()) {
            return;
        }
        new Thread(() -> {
            try {
                String feed = fetch(feedUrl);
                JSONArray array = new JSONArray(feed);
                List<Hotword> loaded = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    Hotword hotword = new Hotword();
                    // title is required: an item without it throws JSONException, and the whole
                    // fetch is dropped, leaving the previous list in place.
                    hotword.title = item.getString("title");
                    // An item with no keyword searches for its title.
                    hotword.keyword = item.optString("keyword", hotword.title);
                    loaded.add(hotword);
                }
                // The first good fetch always counts as changed, because lastFeed starts out null.
                boolean needUpdate = !feed.equals(lastFeed);
                lastFeed = feed;
                hotwords = loaded;
                listener.onHotwordsLoaded(needUpdate);
            } catch (IOException | JSONException e) {
                // On failure the old list and lastFeed stay as they were, and the listener hears
                // nothing.
                Log.w("HotwordProvider", "hotword feed failed: " + e);
            }
        }, "HotwordProvider").start();
    }

    private static String fetch(String feedUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(feedUrl).openConnection();
        InputStream in = null;
        try {
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IoUtils.copy(in, out);
            return out.toString(StandardCharsets.UTF_8.name());
        } finally {
            IoUtils.closeQuietly(in);
            connection.disconnect();
        }
    }
}
