/*
 * Starts an ad load into a caller-supplied container, but only when three gates pass: the AdSwitch
 * singleton is on, AdConfig reports ads enabled, and PointsManager does not report the user as
 * ad-free. If any gate fails, the method returns without ever calling the callback. Both entry
 * points adapt the SDK's ADStatusListener to the app's AdStatusCallback. No-ad, error and dismiss
 * all map to the same single failure call.
 */
package magic;

import android.content.Context;
import android.view.ViewGroup;

import com.qihoo.msadsdk.ads.adfactorys.ADFactory;
import com.qihoo.msadsdk.ads.adfactorys.ADStatusListener;
import com.qihoo.msadsdk.comm.source.MSSource;
import com.qihoo.msadsdk.config.ADStyle;
import com.qihoo.magic.ad.AdConfig;
import com.qihoo.magic.points.PointsManager;

public class AdLoader {
	
	
	/**
	 * Always requests the icon style from the fixed native source, using the loadAD overload that
	 * takes no closeable flag.
	 */
	public static void loadIconAd(Context context, ViewGroup container, final AdStatusCallback callback) {
		AdSwitch aswitch = AdSwitch.getInstance();
		if (!aswitch.isOn()
				|| !AdConfig.isAdEnabled()
                || PointsManager.isAdFree()) {
			// A caller waiting on the callback gets no signal on this path, so it must not count
			// on a result arriving.
			return;
		}
		ADFactory.build(MSSource.GDT_NATIVE).loadAD(context, ADStyle.STYLE_ICON, container, new ADStatusListener() {
			@Override
			public void onAdded() {
				if (callback != null) {
                    // isImage is passed as true in every case, whatever form the loaded ad takes.
                    callback.onAdAdded(true);
				}
			}

			@Override
			public void onNoAD() {
				if (callback != null) {
                    callback.onAdNoneOrError();
				}
			}

			@Override
			public void onError() {
				if (callback != null) {
                    callback.onAdNoneOrError();
				}
			}

			@Override
			public void onDismiss() {
				if (callback != null) {
                    callback.onAdNoneOrError();
				}
			}

			@Override
            public void onTimeTick(long millisUntilFinished) {

			}

			@Override
			public void onAdClicked() {
				if (callback != null) {
                    callback.onAdClicked();
				}
			}

			@Override
			public void onAdClosed() {
				if (callback != null) {
                    callback.onAdClosed();
				}
			}
		});
	}

	/**
	 * Uses the same gating and callback mapping as loadIconAd, but the caller picks the source and
	 * style, and closeable is passed through to the SDK.
	 */
	public static void load(Context context, ViewGroup container, MSSource source, ADStyle style, boolean closeable, final AdStatusCallback callback) {
		AdSwitch aswitch = AdSwitch.getInstance();
		if (!aswitch.isOn()
				|| !AdConfig.isAdEnabled()
                || PointsManager.isAdFree()) {
			return;
		}
		ADFactory.build(source).loadAD(context, style, container, new ADStatusListener() {
			@Override
			public void onAdded() {
				if (callback != null) {
                    callback.onAdAdded(true);
				}
			}

			@Override
			public void onNoAD() {
				if (callback != null) {
                    callback.onAdNoneOrError();
				}
			}

			@Override
			public void onError() {
				if (callback != null) {
                    callback.onAdNoneOrError();
				}
			}

			@Override
			public void onDismiss() {
				if (callback != null) {
                    callback.onAdNoneOrError();
				}
			}

			@Override
            public void onTimeTick(long millisUntilFinished) {

			}

			@Override
			public void onAdClicked() {
				if (callback != null) {
                    callback.onAdClicked();
				}
			}

			@Override
			public void onAdClosed() {
				if (callback != null) {
                    callback.onAdClosed();
				}
			}
		}, closeable);
	}
}
