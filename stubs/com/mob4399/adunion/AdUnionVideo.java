/* Stand-in for the ad SDK's video, not the SDK: it completes after PLAY_TIME_MS unless closed before. */
package com.mob4399.adunion;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mob4399.adunion.listener.OnAuVideoAdListener;

public class AdUnionVideo {
    static final long PLAY_TIME_MS = 15000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String placementId;
    private final OnAuVideoAdListener listener;

    public AdUnionVideo(Activity activity, String placementId, OnAuVideoAdListener listener) {
        this.activity = activity;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void show() {
        if (AdPlaceholder.offline(activity)) {
            listener.onVideoAdFailed(AdPlaceholder.NO_NETWORK);
            return;
        }
        listener.onVideoAdLoaded();
        Runnable complete = listener::onVideoAdComplete;
        AdPlaceholder.showDialog(activity, 0xFF2E7D32, "Video " + placementId, listener::onVideoAdClicked, () -> {
            handler.removeCallbacks(complete);
            listener.onVideoAdClosed();
        });
        listener.onVideoAdShow();
        // Completion comes on a fixed timer rather than when a real video ends, as it does in the
        // SDK; closing the dialog first cancels it.
        handler.postDelayed(complete, PLAY_TIME_MS);
    }
}
