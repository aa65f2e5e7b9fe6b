/*
 * Purchase order for a feed video: the id is the feed's video id as a string and the cash is the
 * feed price. Its pay parameters name the video and add a limitation value taken from PayType.
 */
package com.cydelix.sk2.pay.order;

import com.cydelix.sk2.entry.v2.EFeed;
import com.cydelix.sk2.pay.PayMethod;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedOrder extends BuyOrder {
    /**
     * Shared by all instances; Arrays.asList gives a fixed-size list, so callers cannot add or
     * remove methods from it.
     */
    private static final List<PayMethod> SUPPORT_DEF = Arrays.asList(PayMethod.Wallet, PayMethod.Card, PayMethod.Friend, PayMethod.Wechat, PayMethod.AliPay, PayMethod.Coupon);

    PayType type;

    /**
     * Reused on every getPayParamsMap call, so a caller holding an earlier result sees it replaced
     * by the latest values.
     */
    HashMap<String, Object> params;

    public FeedOrder(EFeed feed, PayType type) {
        // Concatenating with "" yields the video id's string form, whatever type the getter
        // returns.
        super(feed.getExtra().getVideo_id() + "", feed.getPrice());
        this.type = type;
        params = new HashMap<>(4);
    }

    @Override
    public List<PayMethod> getSupportPayMethod() {
        return SUPPORT_DEF;
    }

    @Override
    public Map<String, Object> getPayParamsMap() {
        // Clearing first drops any keys a caller added to the returned map before refilling it.
        params.clear();
        params.put("method", "app");
        params.put("vid", super.id);
        params.put("limitation", type.getParam());
        return params;
    }

    public enum PayType {
        /**
         * ONCE sends limitation "1" and YEARLY sends "12".
         */
        ONCE("1"), YEARLY("12");
        private String param;

        PayType(String param) {
            this.param = param;
        }

        public String getParam() {
            return param;
        }
    }
}
