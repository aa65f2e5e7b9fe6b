/*
 * Purchase order for a membership, payable by wallet, card, WeChat or Alipay. Its parameters send
 * the id under the key membershipid, with method app.
 */
package com.cydelix.sk2.pay.order;

import com.cydelix.sk2.pay.PayMethod;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberOrder extends BuyOrder {
    private static final List<PayMethod> SUPPORT_DEF = Arrays.asList(PayMethod.Wallet, PayMethod.Card, PayMethod.Wechat, PayMethod.AliPay);

    public MemberOrder(String id, double cash) {
        super(id, cash);
    }

    @Override
    public List<PayMethod> getSupportPayMethod() {
        return SUPPORT_DEF;
    }

    @Override
    public Map<String, Object> getPayParamsMap() {
        // A new map is built on each call, so changes a caller makes never reach later calls.
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("method", "app");
        map.put("membershipid", super.id);
        return map;
    }
}
