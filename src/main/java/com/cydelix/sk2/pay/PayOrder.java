/*
 * Contract for an order: its id, its price and a map of method-specific parameters.
 */
package com.cydelix.sk2.pay;

import java.util.Map;

public interface PayOrder {

    //订单ID
    String getId();

    //订单价格
    double getPrice();

    //各种支付方式的独有参数
    Map<String ,Object> getPayParamsMap();
}
