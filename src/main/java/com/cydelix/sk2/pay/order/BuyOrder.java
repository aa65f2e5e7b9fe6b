/*
 * Abstract purchase order type that only forwards id and cash to BaseOrder, so RechargeOrder can
 * carry any purchase.
 */
package com.cydelix.sk2.pay.order;

public abstract class BuyOrder extends BaseOrder {

    public BuyOrder(String id, double cash) {
        super(id, cash);
    }
}
