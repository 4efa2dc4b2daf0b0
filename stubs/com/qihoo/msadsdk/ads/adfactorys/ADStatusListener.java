/*
 * Stand-in for the ad SDK (an ad service, not rebuilt): what a load reports.
 */
package com.qihoo.msadsdk.ads.adfactorys;

public interface ADStatusListener {
    void onAdded();

    void onNoAD();

    void onError();

    void onDismiss();

    void onTimeTick(long millisUntilFinished);

    void onAdClicked();

    void onAdClosed();
}
