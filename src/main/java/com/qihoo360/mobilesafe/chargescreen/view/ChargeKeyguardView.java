/*
 * Lock-screen charging view. At construction it inflates its children and decides once, from the
 * display size, whether ads may be requested. On attach it starts the shimmer hint, loads an ad,
 * and hooks the power usage view so that each start of charging loads an ad again. loadAd prefers
 * a news ad view when the news SDK enables the screen style, and falls back to a banner ad when
 * that style is off or the news load fails. Both paths put their view into news_ad_container, hide
 * the stage view and set adShown. The remove and close callbacks empty the container and show the
 * stage again only while charging.
 */
package com.qihoo360.mobilesafe.chargescreen.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.doubleopen.cjskms.R;
import com.qihoo.magic.Env;
import com.qihoo.magic.ad.AdPolicy;
import com.qihoo.magic.ad.BannerAdView;
import com.qihoo.magic.points.PointsManager;
import com.qihoo.msadsdk.comm.source.MSSource;
import com.qihoo.msadsdk.config.ADStyle;
import com.qihoo360.mobilesafe.chargescreen.activities.ChargeScreenSettingActivity;
import com.qihoo360.mobilesafe.newssdk.DisplayStyle;
import com.qihoo360.mobilesafe.newssdk.NewsAdView;
import com.qihoo360.mobilesafe.newssdk.NewsSdkManager;
import com.qihoo360.newssdk.export.AdStatusListener;

import magic.AdCloudConfig;
import magic.AdLoader;
import magic.AdStatusCallback;
import magic.BatteryUtils;
import magic.CloudConfig;
import magic.DensityUtils;
import magic.RenderSupport;
import magic.StatsReporter;

public class ChargeKeyguardView extends RelativeLayout {
    private static final String TAG = "ChargeKeyguardView";
    /**
     * Every log call in this class is gated on this flag.
     */
    private static final boolean DEBUG = Env.debugEnabled;

    RelativeLayout rootView;
    private ImageView settingsButton;
    private ChargeBallAnimationView ballView;
    private ChargeStageView stageView;
    private ChargePowerUsageView powerUsageView;
    private FrameLayout adContainer;
    private ShimmerTextView slideIndication;
    private Context context;
    private Activity attachActivity;
    private NewsAdView newsView;

    /**
     * shouldRequestAd is cleared only by the screen-size check in inflateViews. adShown records
     * whether an ad view is currently placed.
     */
    private boolean shouldRequestAd = true;
    private boolean adShown = false;

    // Screen sizes (height, width) on which no ads are requested
    private final static int[][] EXCLUDED_SCREENS = {
        {800, 480}
    };

    public ChargeKeyguardView(Context context) {
        super(context);
        if (DEBUG) {
            Log.d(TAG, "ChargeKeyguardView(Context context)");
        }
        init(context);
    }

    public ChargeKeyguardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (DEBUG) {
            Log.d(TAG, "ChargeKeyguardView(Context context, AttributeSet attributeSet)");
        }
        init(context);
    }

    /**
     * The Context field is assigned inside inflateViews, so anything here that needs this.context
     * must run after it.
     */
    private void init(Context context) {
        inflateViews(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (DEBUG) {
            Log.i(TAG, "onAttachedToWindow,mShouldRequestAd:" + shouldRequestAd);
        }
        if (slideIndication != null) {
            slideIndication.startShimmer();
        }

        // loadAd runs on every attach. registerChargeListener then makes each later start of
        // charging call loadAd again.
        loadAd();
        registerChargeListener();
    }

    private void loadAd() {
        if (DEBUG) {
            Log.d(TAG, "loadAd");
        }
        // All four conditions must hold: the screen is not excluded, ads are enabled in the cloud
        // config, AdPolicy allows an ad, and the user is not ad-free through points. loadBannerAd
        // repeats the check because the news failure path also reaches it.
        boolean needQueryNewsAd = shouldRequestAd && CloudConfig.getInstance().isAdEnabled() && AdPolicy.canShowAd() && !PointsManager.isAdFree();
        if (needQueryNewsAd) {
            if (NewsSdkManager.getInstance().isEnabled(DisplayStyle.SCREEN)) {
                if (DEBUG) {
                    Log.d(TAG, "request news");
                }
                // Detaching the old view's listener before replacing it keeps a stale request's
                // callbacks from touching the container.
                if(newsView != null) {
                    newsView.removeAdStatusListener();
                }
                newsView = createNewsView();
                Bundle bundle = new Bundle();
                // These are the request extras handed to manualStart below. The values are passed
                // through as they are.
                bundle.putInt("extra_key_scene", 6503);
                bundle.putInt("extra_key_subscene", 0);
                bundle.putString("extra_key_channel", "youlike");
                newsView.setAdStatusListener(new AdStatusListener() {

                    @Override
                    public void onDataLoad() {
                        if(DEBUG) {
                            Log.d(TAG, "ad data is loaded");
                        }
                        StatsReporter.report("query_news_from_charge_loaded");
                        // When the context is a finishing Activity, the loaded ad is not placed.
                        if (context instanceof Activity) {
                            if (((Activity) context).isFinishing()) {
                                return;
                            }
                        }
                        // clearAd first empties both containers and resets adShown and the stage's
                        // forceHide, so the news view is the only ad shown.
                        clearAd();
                        FrameLayout newsAdContainer = findViewById(R.id.news_ad_container);
                        newsAdContainer.removeAllViews();
                        newsAdContainer.addView(newsView);
                        stageView.setVisibility(View.INVISIBLE);
                        adShown = true;
                    }

                    @Override
                    public void onDataLoadFailed() {
                        if(DEBUG) {
                            Log.d(TAG, "query_news_from_charge_failed");
                        }
                        StatsReporter.report("query_news_from_charge_failed");
                        FrameLayout newsAdContainer = findViewById(R.id.news_ad_container);
                        newsAdContainer.removeAllViews();
                        // The stage view is restored only while the battery is charging. Otherwise
                        // its visibility is left as it was.
                        if (BatteryUtils.isCharging(context)) {
                            stageView.setVisibility(View.VISIBLE);
                        }
                        adShown = false;
                        // Banner fallback after a news failure. loadBannerAd checks the ad
                        // conditions again before requesting.
                        loadBannerAd();
                    }

                    @Override
                    public void onAdRemoved() {
                        if(DEBUG) {
                            Log.d(TAG, "ad is removed");
                        }
                        StatsReporter.report("query_news_from_charge_removed");
                        if (context instanceof Activity) {
                            if (((Activity) context).isFinishing()) {
                                return;
                            }
                        }
                        FrameLayout newsAdContainer = findViewById(R.id.news_ad_container);
                        newsAdContainer.removeAllViews();
                        if (BatteryUtils.isCharging(context)) {
                            stageView.setVisibility(View.VISIBLE);
                        }
                        adShown = false;
                    }

                });
                // The status listener is attached before manualStart, so the load callbacks have a
                // receiver when results arrive.
                newsView.manualStart(bundle);
                StatsReporter.report("query_news_from_charge");
            } else {
                loadBannerAd();
            }

        } else {
            if (DEBUG) {
                Log.d(TAG, "cannot request for ad");
            }
        }
    }

    private NewsAdView createNewsView() {
        NewsAdView newsAdView = new NewsAdView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        newsAdView.setLayoutParams(layoutParams);
        return newsAdView;
    }

    private void loadBannerAd() {
        boolean needQueryBannerAd = shouldRequestAd && CloudConfig.getInstance().isAdEnabled() && AdPolicy.canShowAd()
         && !PointsManager.isAdFree();
        if (needQueryBannerAd) {
            final BannerAdView adView = new BannerAdView(context);
            // Fixed banner height of 260 dp, converted to pixels for this display's density.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 260.0F));
            adView.setLayoutParams(lp);
            // Custom rendering is requested only when RenderSupport reports support and the ad
            // cloud config turns it on.
            boolean adNeedCustomRendering = RenderSupport.isSupported() && AdCloudConfig.isCustomRenderEnabled();
            AdLoader.load(context, adView, MSSource.GDT_NATIVE, ADStyle.STYLE_BANNER, adNeedCustomRendering, new AdStatusCallback(){
                @Override
                public void onAdAdded(boolean loadSuccess) {
                    if (DEBUG) {
                        Log.d(TAG, "onDataLoaded: loadSuccess = "+loadSuccess);
                    }
                    // A failed load leaves the container, the stage view and adShown untouched.
                    // onAdNoneOrError below only reports.
                    if (!loadSuccess) {
                        return;
                    }
                    FrameLayout bannerAdContainer = findViewById(R.id.news_ad_container);
                    bannerAdContainer.removeAllViews();
                    bannerAdContainer.addView(adView);
                    stageView.setVisibility(View.INVISIBLE);
                    adShown = true;
                    StatsReporter.report("charge_banner_ad_load_success");
                }

                @Override
                public void onAdNoneOrError() {
                    if (DEBUG) {
                        Log.d(TAG, "onDataLoadFailed");
                    }
                    StatsReporter.report("charge_banner_ad_load_failed");
                }

                @Override
                public void onAdClicked() {
                    if (DEBUG) {
                        Log.d(TAG, "onAdClicked");
                    }
                    StatsReporter.report("charge_banner_ad_clicked");
                    // A click clears the ad but does not re-show the stage view, unlike
                    // onAdClosed.
                    clearAd();
                }

                @Override
                public void onAdClosed() {
                    if (DEBUG) {
                        Log.d(TAG, "onAdRemoved");
                    }
                    StatsReporter.report("charge_banner_ad_removed");
                    clearAd();
                    if (BatteryUtils.isCharging(context)) {
                        stageView.setVisibility(View.VISIBLE);
                    }
                }

            });

        } else {
            if (DEBUG) {
                Log.d(TAG, "cannot request for ad");
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (slideIndication != null) {
            slideIndication.stopShimmer();
        }
        // adContainer is the charge_adv_id view, separate from news_ad_container. clearAd below
        // also empties the latter.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if(newsView != null) {
            newsView.removeAdStatusListener();
        }
        clearAd();
    }

    private void inflateViews(Context context) {
        // The layout is inflated into this view. The context is stored right after because the
        // display lookup below reads this.context.
        inflate(context, R.layout.charge_keyguard_view_layout, this);
        this.context = context;

        rootView = findViewById(R.id.keyguard_root_view_id);
        settingsButton = findViewById(R.id.charge_more_setting_id);
        settingsButton.setOnClickListener(settingsClickListener);
        ballView = findViewById(R.id.charge_ball_view_id);
        stageView = findViewById(R.id.charge_stage_view_id);
        powerUsageView = findViewById(R.id.charge_power_usage_id);
        adContainer = findViewById(R.id.charge_adv_id);
        slideIndication = findViewById(R.id.charge_slide_indication);

        // The check needs an exact match on pixel height and width. A display reporting height 800
        // and width 480 matches the first entry and turns ad requests off, while the same panel
        // reported as 480 high by 800 wide does not match.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        for (int i = 0; i < EXCLUDED_SCREENS.length; i++) {
            if (height == EXCLUDED_SCREENS[i][0] && width == EXCLUDED_SCREENS[i][1]) {
                shouldRequestAd = false;
                break;
            }
        }
    }

    public void startBallAnimation() {
        ballView.refresh();
    }

    public void refreshStage() {
        stageView.refresh();
    }

    /**
     * adContainer is emptied only when adShown is set, but news_ad_container is emptied every
     * time. The stage's forceHide is reset, but its visibility is not changed here.
     */
    public void clearAd() {
        if (adShown) {
            adContainer.removeAllViews();
            adShown = false;
        }
        stageView.setForceHide(false);
        FrameLayout newsAdContainer = findViewById(R.id.news_ad_container);
        newsAdContainer.removeAllViews();
    }

    /**
     * Requires the view's context to be an Activity, because it is cast to start the settings
     * screen for a result.
     */
    private OnClickListener settingsClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ChargeScreenSettingActivity.class);
            ((Activity)context).startActivityForResult(intent, 3);
        }
    };

    public void setAttachActivity(FragmentActivity activity) {
        attachActivity = activity;
    }

    /**
     * The listener reloads ads when charging starts. When charging stops it only logs, so an ad
     * already shown stays in place.
     */
    private void registerChargeListener() {
        if (powerUsageView != null) {
            powerUsageView.setChargeStatusChangeListener(new ChargeStatusListener() {

                @Override
                public void onChargingStarted() {
                    if (DEBUG) {
                        Log.d(TAG, "onCharged: request4Ad");
                    }
                    loadAd();
                }

                @Override
                public void onChargingStopped() {
                    if (DEBUG) {
                        Log.d(TAG, "onDisCharged: removeAd");
                    }
                }
            });
        }
    }

    /**
     * ChargePowerUsageView calls these methods on changes of the charging state.
     */
    public interface ChargeStatusListener {
        void onChargingStarted();
        void onChargingStopped();
    }

}
