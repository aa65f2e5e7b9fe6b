/*
 * Abstract base for pay orders: it stores the id and price and implements PayOrder's getters,
 * leaving the supported pay methods and the parameter map to each order type.
 */
package com.cydelix.sk2.pay.order;

import com.cydelix.sk2.pay.PayMethod;
import com.cydelix.sk2.pay.PayOrder;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Common part of every order: its id and price. Orders travel between the pay screens as the
 * serializable intent extra "extra_order".
 */
public abstract class BaseOrder implements PayOrder, Serializable {
    /**
     * The id is protected, so subclasses can read or replace it; cash is private and only set in
     * the constructor.
     */
    protected String id;
    private double cash;

    public BaseOrder(String id, double cash) {
        this.id = id;
        this.cash = cash;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public double getPrice() {
        return cash;
    }

    /**
     * Each order type declares which pay methods it offers.
     */
    public abstract List<PayMethod> getSupportPayMethod();

    @Override
    public abstract Map<String, Object> getPayParamsMap();
}
