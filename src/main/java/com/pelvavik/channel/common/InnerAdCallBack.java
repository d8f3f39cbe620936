package com.pelvavik.channel.common;

/** Told when the player closes an ad without taking it up. */
public interface InnerAdCallBack {
    void onCloseAd();
}
