package com.pelvavik.channel.common;

/** The game's ad callback: the outcome of an interstitial or video ad, and a failed banner. */
public interface ChannelAdCallBack extends InnerAdCallBack {
    void onSuccess();

    void onFailed();

    void onBannerFailed();
}
