package com.qihoo.magic.ad;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The container a banner ad is loaded into.
 */
public class BannerAdView extends FrameLayout {

    public BannerAdView(Context context) {
        super(context);
    }
}
