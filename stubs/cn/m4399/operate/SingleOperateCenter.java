/* Stand-in for the recharge (billing) SDK, not the SDK: every recharge answers unpaid, unless a test says. */
package cn.m4399.operate;

import android.content.Context;

import cn.m4399.recharge.RechargeOrder;

public class SingleOperateCenter {
    private static final SingleOperateCenter INSTANCE = new SingleOperateCenter();

    private SingleRechargeListener listener;
    private boolean payNext;

    public interface SingleRechargeListener {
        void onRechargeFinished(boolean success, String result);

        /** Returns whether the goods were handed out. */
        boolean notifyDeliverGoods(boolean success, RechargeOrder order);
    }

    public static SingleOperateCenter getInstance() {
        return INSTANCE;
    }

    public void init(Context context, SingleRechargeListener listener) {
        this.listener = listener;
    }

    /** For tests alone: the next recharge answers paid. */
    public void payNextRechargeInTest() {
        payNext = true;
    }

    /** Does nothing before init or after destroy. */
    public void recharge(Context context, String money, String productName) {
        if (listener == null) {
            return;
        }
        boolean paid = payNext;
        payNext = false;
        RechargeOrder order = new RechargeOrder(OperateCenterConfig.kept, money, productName);
        listener.onRechargeFinished(paid, order.toString());
        listener.notifyDeliverGoods(paid, order);
    }

    public void destroy() {
        listener = null;
        payNext = false;
    }
}
