/*
 * Stand-in for the news SDK's embedded portal (outside code that no registry serves). It lists the
 * templates handed in with its start extras, then the items of the news feed: a JSON array of
 * template objects read from the source that the string resource newssdk_feed_source names (a
 * path under the app's files folder, or a URL such as http://localhost:8080/feed.json). A pull down
 * at the top reloads the feed when the start extras enable it. Each load sends the local broadcast
 * com.qihoo360.newssdk.REFRESH_SUCCESS (extras size, action 0 for the start load and 1 for a pull,
 * scene, subscene) and tells the AdStatusListener whether there are items.
 */
package com.qihoo360.newssdk.exportui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.qihoo360.newssdk.R;
import com.qihoo360.newssdk.export.AdStatusListener;
import com.qihoo360.newssdk.protocol.model.TemplateBase;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class NewsEmbedPortalView extends ListView {

    private static final String TAG = "NewsEmbedPortalView";

    private final ArrayAdapter<String> adapter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<TemplateBase> initialTemplates = new ArrayList<TemplateBase>();
    private AdStatusListener adStatusListener;
    private int scene;
    private int subscene;
    private boolean pullToRefresh;
    private boolean loading;
    private boolean destroyed;
    private float downY;

    public NewsEmbedPortalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        setAdapter(adapter);
    }

    public void setAdStatusListener(AdStatusListener listener) {
        adStatusListener = listener;
    }

    public void manualStart(Bundle extras) {
        scene = extras.getInt("extra_key_scene");
        subscene = extras.getInt("extra_key_subscene");
        pullToRefresh = extras.getBoolean("extra_key_enable_pull_to_refresh");
        String initial = extras.getString("extra_key_initial_template_list");
        try {
            initialTemplates.addAll(initial == null ? new ArrayList<TemplateBase>() : parse(initial));
        } catch (JSONException e) {
            Log.w(TAG, "initial templates not read", e);
        }
        show(new ArrayList<TemplateBase>());
        load(0);
    }

    public void callOnFocus(boolean focus) {
    }

    public void callOnCreate() {
    }

    public void callOnResume() {
    }

    public void callOnPause() {
    }

    public void callOnNewIntent() {
    }

    public void callOnDestroy() {
        destroyed = true;
    }

    /** The portal opens no page of its own, so back is left to the host. */
    public boolean callOnBackPressed() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && pullToRefresh
                && event.getY() - downY > 64 * getResources().getDisplayMetrics().density
                && getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0)) {
            load(1);
        }
        return super.onTouchEvent(event);
    }

    private void load(final int action) {
        if (loading) {
            return;
        }
        loading = true;
        final String source = getContext().getString(R.string.newssdk_feed_source);
        final File filesDir = getContext().getFilesDir();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<TemplateBase> items = null;
                try {
                    items = parse(read(source.contains(":") ? new URL(source) : new File(filesDir, source).toURI().toURL()));
                } catch (Exception e) {
                    Log.w(TAG, "news feed not read from " + source, e);
                }
                final List<TemplateBase> loaded = items;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        if (!destroyed) {
                            onLoaded(loaded, action);
                        }
                    }
                });
            }
        }).start();
    }

    private void onLoaded(List<TemplateBase> items, int action) {
        AdStatusListener listener = adStatusListener;
        if (items == null) {
            if (listener != null) {
                listener.onDataLoadFailed();
            }
            return;
        }
        show(items);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.qihoo360.newssdk.REFRESH_SUCCESS")
                .putExtra("size", items.size()).putExtra("action", action)
                .putExtra("scene", scene).putExtra("subscene", subscene));
        if (listener != null) {
            if (adapter.isEmpty()) {
                listener.onDataLoadFailed();
            } else {
                listener.onDataLoad();
            }
        }
    }

    private void show(List<TemplateBase> items) {
        adapter.clear();
        for (TemplateBase template : initialTemplates) {
            adapter.add(template.getTitle());
        }
        for (TemplateBase template : items) {
            adapter.add(template.getTitle());
        }
    }

    private static List<TemplateBase> parse(String text) throws JSONException {
        JSONArray array = new JSONArray(text);
        List<TemplateBase> templates = new ArrayList<TemplateBase>();
        for (int i = 0; i < array.length(); i++) {
            TemplateBase template = TemplateBase.createFromJsonString(String.valueOf(array.optJSONObject(i)));
            if (template != null) {
                templates.add(template);
            }
        }
        return templates;
    }

    private static String read(URL url) throws Exception {
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
