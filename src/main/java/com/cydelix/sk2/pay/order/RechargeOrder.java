/*
 * Recharge order whose id is also sent as uid, optionally carrying a BuyOrder. The constructor
 * fills a parameter map with method, uid and amount; setAmount and putParam edit that map in
 * place, and getPayParamsMap merges the carried order's parameters on top before returning the
 * same map.
 */
package com.cydelix.sk2.pay.order;

import com.cydelix.sk2.pay.PayMethod;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeOrder extends BaseOrder {
    private static final List<PayMethod> SUPPORT_DEF = Arrays.asList(PayMethod.Card, PayMethod.Friend, PayMethod.Wechat, PayMethod.AliPay);

    private BuyOrder order;
    private HashMap<String, Object> params;

    public RechargeOrder(String id) {
        this(id, 0, null);
    }

    public RechargeOrder(String id, double cash) {
        this(id, cash, null);
    }

    public RechargeOrder(String id, double cash, BuyOrder order) {
        super(id, cash);
        this.order = order;
        params = new HashMap<>(5);
        params.put("method", "app");
        params.put("uid", id);
        // The amount is sent as text, e.g. cash 50 gives "50.0".
        params.put("amount", String.valueOf(cash));
    }

    /**
     * Changes only the sent amount, not the cash already passed to the base order.
     */
    public void setAmount(double amount) {
        params.put("amount", String.valueOf(amount));
    }

    public void setBuyOrder(BuyOrder order) {
        this.order = order;
    }

    public BuyOrder getBuyOrder() {
        return order;
    }

    /**
     * Added entries persist, but a key the buy order also sends is overwritten at the next
     * getPayParamsMap call.
     */
    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    @Override
    public List<PayMethod> getSupportPayMethod() {
        return SUPPORT_DEF;
    }

    @Override
    public Map<String, Object> getPayParamsMap() {
        // Merged keys replace same-named ones, e.g. method app from both, and stay in the map
        // afterwards since nothing removes them.
        if (order != null && order.getPayParamsMap() != null) {
            params.putAll(order.getPayParamsMap());
        }
        return params;
    }
}
