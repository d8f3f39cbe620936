/* Stand-in for the ad SDK's interstitial, not the SDK: see AdPlaceholder. */
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

public class AdUnionInterstitial {
    private final Activity activity;
    private final String placementId;
    private final OnAuInterstitialAdListener listener;

    public AdUnionInterstitial(Activity activity, String placementId, OnAuInterstitialAdListener listener) {
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void show() {
        if (AdPlaceholder.offline(activity)) {
            listener.onInterstitialLoadFailed(AdPlaceholder.NO_NETWORK);
            return;
        }
        // Loaded is reported at once with no fetch, unlike the real SDK, which loads its ad over
        // the network first.
        listener.onInterstitialLoaded();
        AdPlaceholder.showDialog(activity, 0xFF455A64, "Ad " + placementId,
                listener::onInterstitialClicked, listener::onInterstitialClosed);
    }
}
