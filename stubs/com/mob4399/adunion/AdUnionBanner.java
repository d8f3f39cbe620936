/* Stand-in for the ad SDK's banner, not the SDK: a solid block with a close mark. */
package com.mob4399.adunion;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

public class AdUnionBanner {
    private static final int HEIGHT_DP = 50;

    private final Activity activity;
    private final String placementId;
    private final OnAuBannerAdListener listener;

    public AdUnionBanner(Activity activity, String placementId, OnAuBannerAdListener listener) {
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        // Being offline is the only failure here; the real SDK can also fail a banner for other
        // reasons, such as having no ad to fill.
        if (AdPlaceholder.offline(activity)) {
            listener.onBannerFailed(AdPlaceholder.NO_NETWORK);
            return;
        }
        int height = Math.round(HEIGHT_DP * activity.getResources().getDisplayMetrics().density);
        FrameLayout banner = new FrameLayout(activity);
        banner.addView(AdPlaceholder.block(activity, 0xFF1565C0, "Ad " + placementId, listener::onBannerClicked),
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        banner.addView(AdPlaceholder.block(activity, 0xFF000000, "X", listener::onBannerClosed),
                new FrameLayout.LayoutParams(height, height, Gravity.END));
        listener.onBannerLoaded(banner);
    }
}
