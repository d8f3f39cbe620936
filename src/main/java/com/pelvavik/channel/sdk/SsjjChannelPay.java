/*
 * Connects the game to a single-player recharge center and an ad union SDK through the
 * ChannelSdkInterface hooks. init configures the recharge center with the game key, name and
 * orientation, and registers a listener that turns delivery results into paySuccess or payFail. It
 * then builds the interstitial and video ads, whose listeners report to the ad callback. Banners
 * run on a Timer that ticks every 5 seconds and posts to bannerHandler, which loads a banner into
 * the window's decor view. The timer, task, banner view and refresh time are static, so every
 * instance shares one banner cycle, which dismissBanner stops.
 */
package com.pelvavik.channel.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.recharge.RechargeOrder;

import com.pelvavik.channel.common.ChannelAdCallBack;
import com.pelvavik.channel.common.ChannelSdkInterface;
import com.pelvavik.channel.common.ExistCallBack;
import com.pelvavik.channel.common.InnerAdCallBack;
import com.pelvavik.channel.util.Utils;
import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.AdUnionVideo;
import com.mob4399.adunion.listener.OnAuBannerAdListener;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;
import com.mob4399.adunion.listener.OnAuVideoAdListener;

import java.util.Timer;
import java.util.TimerTask;

public class SsjjChannelPay extends ChannelSdkInterface {
    /**
     * Time in ms when the user last closed a banner. It starts at 0, so the first timer tick is
     * never held back by it.
     */
    private long bannerCloseTime;
    /**
     * Reset to false by showVideoAD and set true on complete or click; onVideoAdClosed reads it to
     * choose between success and failure.
     */
    private boolean isVideoComplete;
    private AdUnionVideo videoAd;
    private static Timer mTimer;
    private static TimerTask mTimerTask;
    private SingleOperateCenter mOpeCenter;
    /**
     * The banner view now in the decor view, or null; it is replaced on each load and cleared only
     * by dismissBannerHandler.
     */
    private static View mBannerView;
    /**
     * Time in ms of the last banner load request, compared with the banner interval on every timer
     * tick.
     */
    private static long refreshBannerTime;

    /**
     * dismissBanner posts here, so the banner is removed in this handler's handleMessage and not
     * directly on the caller's thread.
     */
    private static Handler dismissBannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mBannerView != null) {
                ((FrameLayout) getContext().getWindow().getDecorView()).removeView(mBannerView);
                mBannerView = null;
            }
        }
    };

    private AdUnionInterstitial adUnionInterstitial;
    private boolean isAdReported = false;

    @Override
    public void init() {

        mOpeCenter = SingleOperateCenter.getInstance();

        String appName = Utils.getAppName(getContext());
        String appKey = Utils.getConfigMapValStr("APP_KEY");
        boolean isPortrait = !getLandscape(getContext());
        // 1 = portrait, 0 = landscape
        int orientation = isPortrait ? 1 : 0;
        new OperateCenterConfig.Builder(getContext())
                .setDebugEnabled(false)
                .setOrientation(orientation)
                .setSupportExcess(true)
                .setGameKey(appKey)
                .setGameName(appName)
                .build();

        SingleOperateCenter.SingleRechargeListener rechargeListener =
                new SingleOperateCenter.SingleRechargeListener() {

                    // 单机渠道的支付回调函数
                    @Override
                    public void onRechargeFinished(boolean code, String result) {
                        Log.d("ChannelSdkInterface", "Pay: [" + code + ", " + result + "]");
                    }

                    @Override
                    public boolean notifyDeliverGoods(boolean isSucceed, RechargeOrder order) {
                        // Returns true only for a successful order, after paySuccess; a failed
                        // order reports payFail and returns false.
                        if (isSucceed) {
                            Log.d("ChannelSdkInterface", "单机充值发放物品, [" + order + "]");

                            getChannelPayBack().paySuccess();
                            return true;
                        } else {
                            Log.d("ChannelSdkInterface", "单机充值查询到的订单状态不正常，建议不要发放物品");
                            getChannelPayBack().payFail();
                        }

                        return false;
                    }

                };
        // Registering the listener here means every result of a later recharge call in pay arrives
        // through it.
        mOpeCenter.init(getContext(), rechargeListener);

        initChannelAd();
    }

    private void initChannelAd() {
        initInterstitialAd();
        initVideoAd();
    }

    private void initInterstitialAd() {
        String placementId = Utils.getConfigMapValStr("CHN_INTERSTITIAL_ID");
        // Each call replaces adUnionInterstitial with a new instance and listener; showChannelAD
        // calls this before every show.
        adUnionInterstitial = new AdUnionInterstitial(getContext(), placementId, new OnAuInterstitialAdListener() {
            @Override
            public void onInterstitialLoaded() {
                Log.e("ChannelSdkInterface", "Intertitial loaded and show");
            }

            @Override
            public void onInterstitialLoadFailed(String s) {
                Log.e("ChannelSdkInterface", s);
                ChannelAdCallBack channelAdCallBack = getAdCallBack();
                // isAdReported lets only the first of failed, clicked or closed reach the ad callback
                // for each show; showChannelAD resets it.
                if(channelAdCallBack != null && !isAdReported) {
                    isAdReported = true;
                    channelAdCallBack.onFailed();
                }
            }

            @Override
            public void onInterstitialClicked() {
                Log.e("ChannelSdkInterface", "Intertitial clicked");
                ChannelAdCallBack channelAdCallBack = getAdCallBack();
                if(channelAdCallBack != null && !isAdReported) {
                    isAdReported = true;
                    channelAdCallBack.onSuccess();
                }
            }

            @Override
            public void onInterstitialClosed() {
                Log.e("ChannelSdkInterface", "Intertitial closed");
                InnerAdCallBack channelAdCallBack = getAdCallBack();
                if(channelAdCallBack != null && !isAdReported) {
                    isAdReported = true;
                    channelAdCallBack.onCloseAd();
                }
            }
        });
    }

    private void initVideoAd() {
        String placementId = Utils.getConfigMapValStr("CHN_NATIVE_POSITION_ID");
        videoAd = new AdUnionVideo(getContext(), placementId, new OnAuVideoAdListener() {
            @Override
            public void onVideoAdLoaded() {
                Log.e("ChannelSdkInterface", "VideoAd loaded");
            }

            @Override
            public void onVideoAdShow() {
                Log.e("ChannelSdkInterface", "VideoAd show");
            }

            @Override
            public void onVideoAdFailed(String s) {
                Log.e("ChannelSdkInterface", s);
                ChannelAdCallBack channelAdCallBack = getAdCallBack();
                if(channelAdCallBack != null) {
                    channelAdCallBack.onFailed();
                }

            }

            @Override
            public void onVideoAdClicked() {
                Log.e("ChannelSdkInterface", "VideoAd clicked");
                // A click counts as completion, so closing after a click reports success even if
                // the video did not finish.
                isVideoComplete = true;
            }

            @Override
            public void onVideoAdClosed() {
                Log.e("ChannelSdkInterface", "VideoAd closed");
                ChannelAdCallBack channelAdCallBack = getAdCallBack();
                if(channelAdCallBack != null) {
                    // Example: show sets the flag false, onVideoAdComplete sets it true, then
                    // close calls onSuccess; closing with no complete or click calls onFailed.
                    if(isVideoComplete) {
                        channelAdCallBack.onSuccess();
                    }else {
                        channelAdCallBack.onFailed();
                    }
                }
            }

            @Override
            public void onVideoAdComplete() {
                Log.e("ChannelSdkInterface", "VideoAd complete");
                isVideoComplete = true;
            }
        });
    }

    @Override
    public void pauseGame() {
        // Pausing the game shows an interstitial through showPopupAD.
        showPopupAD();
    }

    @Override
    public void showPopupAD() {
        showChannelAD();
    }

    @Override
    protected void showVideoAD() {
        // Cleared before each show, so a result from an earlier video cannot mark this one as
        // complete.
        isVideoComplete = false;
        if(videoAd != null) {
            videoAd.show();
        }
    }

    @Override
    public void showBanner() {
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    long time = System.currentTimeMillis();
                    long closeInterval = time - bannerCloseTime;
                    long refreshInterval = time - refreshBannerTime;
                    long refreshBannerInterval = Utils.getAdBannerTime();
                    // Both gaps must exceed the interval. With getAdBannerTime of 30000, a load at
                    // t=0 s is followed by one at the t=35 s tick, because 30000 is not greater
                    // than 30000. A close at t=20 s moves the next load to the t=55 s tick.
                    if (closeInterval > refreshBannerInterval && refreshInterval > refreshBannerInterval) {
                        refreshBannerTime = System.currentTimeMillis();
                        // The load goes through bannerHandler so the view work leaves the Timer's
                        // background thread.
                        bannerHandler.sendEmptyMessage(0);
                    }
                }
            };

        }
        // A TimerTask can be scheduled only once, so it is scheduled only with a new timer: a
        // second showBanner before dismissBanner leaves the running one, and after dismissBanner
        // the next call builds fresh ones.
        if (mTimer == null) {
            mTimer = new Timer();
            // The first tick runs at once, so the first banner is requested right after
            // showBanner, then every 5000 ms.
            mTimer.schedule(mTimerTask, 0, 5000);
        }
    }

    @Override
    public void dismissBanner() {
        // Cancelling the timer and task stops further ticks before the current banner is removed
        // through dismissBannerHandler.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        dismissBannerHandler.sendEmptyMessage(0);
    }

    /**
     * Each message builds a new AdUnionBanner and starts loading it; the loaded view replaces the
     * one before it in the decor view.
     */
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("ChannelSdkInterface", "showBanner!");

            try {
                final FrameLayout adContainer = (FrameLayout) getContext().getWindow().getDecorView();
                final FrameLayout.LayoutParams layoutParams = ChannelSdkInterface.getInstance(getContext()).getChannelLayoutParams();

                String placementId = Utils.getConfigMapValStr("CHN_BANNER_POSITION_ID");
                AdUnionBanner adUnionBanner = new AdUnionBanner(getContext(), placementId, new OnAuBannerAdListener() {
                    @Override
                    public void onBannerLoaded(View view) {
                        // The old banner is removed first, so the decor view holds at most one
                        // banner from this class.
                        if (mBannerView != null) {
                            adContainer.removeView(mBannerView);
                        }
                        mBannerView = view;
                        adContainer.addView(view, layoutParams);
                    }

                    @Override
                    public void onBannerFailed(String s) {
                        Log.i("ChannelSdkInterface", "加载失败," + s);
                        // mBannerView stays set after this removal, so a later load or
                        // dismissBanner still removes the same reference.
                        adContainer.removeView(mBannerView);

                        ChannelAdCallBack channelAdCallBack = ChannelSdkInterface.getInstance(getContext()).getAdCallBack();
                        if(channelAdCallBack != null) {
                            channelAdCallBack.onBannerFailed();
                        }
                    }

                    @Override
                    public void onBannerClicked() {
                        Log.i("ChannelSdkInterface", "广告被点击");
                        adContainer.removeView(mBannerView);
                    }

                    @Override
                    public void onBannerClosed() {
                        Log.i("ChannelSdkInterface", "广告被关闭");
                        // Recording the close time keeps the timer from loading another banner
                        // until the banner interval has passed.
                        bannerCloseTime = System.currentTimeMillis();
                        adContainer.removeView(mBannerView);
                    }
                });
                adUnionBanner.loadAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The recharge center is released after the base class's own onDestroy.
        mOpeCenter.destroy();
    }

    @Override
    public void pay(final String moneyAmount, final String productName, final String transInfo) {
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // moneyAmount is divided by 100 with integer division before recharge: "1999"
                // gives 19 and "50" gives 0. Non-numeric input makes Integer.parseInt throw
                // NumberFormatException on the UI thread.
                int money = Integer.parseInt(moneyAmount) / 100;
                mOpeCenter.recharge(getContext(), String.valueOf(money),productName);
            }
        });
    }

    // 显示渠道广告
    private void showChannelAD() {
        isAdReported = false;
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both building and showing the interstitial run on the UI thread, and a fresh
                // instance is built for every show.
                initInterstitialAd();
                adUnionInterstitial.show();
            }
        });
    }

    @Override
    public void exit(final ExistCallBack exitCallBack) {
        getContext().runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("是否退出游戏?");
                builder.setTitle("提示");
                builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The exit callback runs before System.exit(0) ends the process; the
                        // cancel button only closes the dialog.
                        exitCallBack.exit();
                        System.exit(0);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        });
    }

    private boolean getLandscape(Context context) {
        // A null context counts as portrait.
        return context != null && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
