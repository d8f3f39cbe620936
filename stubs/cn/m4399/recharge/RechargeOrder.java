/* Stand-in for the recharge SDK's order, not the SDK itself: the money, the product and the config it was made under. */
package cn.m4399.recharge;

import cn.m4399.operate.OperateCenterConfig;

public class RechargeOrder {
    private final OperateCenterConfig config;
    private final String money;
    private final String productName;

    public RechargeOrder(OperateCenterConfig config, String money, String productName) {
        this.config = config;
        this.money = money;
        this.productName = productName;
    }

    @Override
    public String toString() {
        return "money " + money + ", product " + productName + ", " + config;
    }
}
