package com.qihoo360.mobilesafe.newssdk;

import android.content.Context;

import com.qihoo360.newssdk.exportui.NewsEmbedPortalView;

/**
 * The charging screen's news card: the news SDK's portal, started by manualStart, that reports to
 * its AdStatusListener whether it got items.
 */
public class NewsAdView extends NewsEmbedPortalView {

    public NewsAdView(Context context) {
        super(context, null);
    }

    public void removeAdStatusListener() {
        setAdStatusListener(null);
    }
}
