/*
 * Stand-in for the ad SDK (an ad service, not rebuilt): every load answers "no ad" and leaves the
 * container empty.
 */
package com.qihoo.msadsdk.ads.adfactorys;

import android.content.Context;
import android.view.ViewGroup;

import com.qihoo.msadsdk.comm.source.MSSource;
import com.qihoo.msadsdk.config.ADStyle;

public class ADFactory {

    public static ADFactory build(MSSource source) {
        return new ADFactory();
    }

    public void loadAD(Context context, ADStyle style, ViewGroup container, ADStatusListener listener) {
        listener.onNoAD();
    }

    public void loadAD(Context context, ADStyle style, ViewGroup container, ADStatusListener listener, boolean closeable) {
        listener.onNoAD();
    }
}
