package com.pelvavik.channel.common;

/** The game's pay callback: whether the goods of a recharge may be handed out. */
public interface ChannelPayCallBack {
    void paySuccess();

    void payFail();
}
