package com.pelvavik.channel.common;

/** Run when the player confirms leaving the game, before the process ends. */
public interface ExistCallBack {
    void exit();
}
