/*
 * Purchase order for postage, keyed by the postage id turned into a string, e.g. 42 becomes "42".
 * Only wallet, WeChat and Alipay are offered, and the id is sent under the key rid.
 */
package com.cydelix.sk2.pay.order;

import com.cydelix.sk2.pay.PayMethod;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostageOrder extends BuyOrder {
    private static final List<PayMethod> SUPPORT_DEF = Arrays.asList(PayMethod.Wallet, PayMethod.Wechat, PayMethod.AliPay);

    public PostageOrder(int postageId, double cash) {
        super(String.valueOf(postageId), cash);
    }

    @Override
    public List<PayMethod> getSupportPayMethod() {
        return SUPPORT_DEF;
    }

    @Override
    public Map<String, Object> getPayParamsMap() {
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("method", "app");
        // Callers get a fresh two-entry map each time.
        map.put("rid", super.id);
        return map;
    }
}
