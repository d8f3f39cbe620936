package com.pelvavik.channel.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvavik.channel.sdk.SsjjChannelPay;

/**
 * What a game calls: it gets the one channel with {@link #getInstance(Activity)}, hands in its
 * callbacks, calls {@link #init()}, then the jobs, and {@link #onDestroy()} last.
 */
public abstract class ChannelSdkInterface {
    private static Activity sActivity;
    private static ChannelSdkInterface sInstance;

    private ChannelPayCallBack channelPayBack;
    private ChannelAdCallBack adCallBack;
    // The banner stands at the bottom of the decor view, as wide as the screen.
    private final FrameLayout.LayoutParams channelLayoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

    /** Keeps the game's activity and returns the one channel, created on the first call. */
    public static synchronized ChannelSdkInterface getInstance(Activity activity) {
        sActivity = activity;
        if (sInstance == null) {
            sInstance = new SsjjChannelPay();
        }
        return sInstance;
    }

    public static Activity getContext() {
        return sActivity;
    }

    public ChannelPayCallBack getChannelPayBack() {
        return channelPayBack;
    }

    public void setChannelPayBack(ChannelPayCallBack channelPayBack) {
        this.channelPayBack = channelPayBack;
    }

    public ChannelAdCallBack getAdCallBack() {
        return adCallBack;
    }

    public void setAdCallBack(ChannelAdCallBack adCallBack) {
        this.adCallBack = adCallBack;
    }

    public FrameLayout.LayoutParams getChannelLayoutParams() {
        return channelLayoutParams;
    }

    /** Starts a video ad; its outcome reaches the ad callback. */
    public void playVideoAD() {
        showVideoAD();
    }

    /**
     * Forgets this channel, so the next getInstance makes a new one. The activity stays: a banner
     * removal that dismissBanner queued may still need it.
     */
    public void onDestroy() {
        synchronized (ChannelSdkInterface.class) {
            sInstance = null;
        }
    }

    public abstract void init();

    /** moneyAmount is in cents. */
    public abstract void pay(String moneyAmount, String productName, String transInfo);

    public abstract void pauseGame();

    public abstract void showPopupAD();

    protected abstract void showVideoAD();

    public abstract void showBanner();

    public abstract void dismissBanner();

    public abstract void exit(ExistCallBack exitCallBack);
}
