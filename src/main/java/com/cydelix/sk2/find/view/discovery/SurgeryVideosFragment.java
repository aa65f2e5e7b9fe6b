/*
 * Configures FindVideosBaseFragment for surgery videos. It offers four sort options, each pairing
 * a label resolved at class load with the order_type value sent to the server. It reports section
 * type 3 for the category request and keeps the base class's zero parent and child ids, so the
 * first shown section is chosen.
 */
package com.cydelix.sk2.find.view.discovery;

import com.cydelix.sk2.R;
import com.cydelix.sk2.find.model.OrderInfo;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

public class SurgeryVideosFragment extends FindVideosBaseFragment {

    private static final List<OrderInfo> orderList = new ArrayList<>();

    static {
        // A position in this list is the index the order menu reports back, and the first entry is
        // selected initially.
        orderList.add(new OrderInfo(x.app().getString(R.string.find_surgery_order_auto), "default"));
        orderList.add(new OrderInfo(x.app().getString(R.string.find_surgery_order_comment), "comment"));
        orderList.add(new OrderInfo(x.app().getString(R.string.find_surgery_order_watch), "view"));
        orderList.add(new OrderInfo(x.app().getString(R.string.find_surgery_order_publish), "newpub"));
    }

    public static SurgeryVideosFragment newInstance() {
        return new SurgeryVideosFragment();
    }

    @Override
    public List<OrderInfo> getOrderInfos() {
        return orderList;
    }

    @Override
    public int getSectionType() {
        return 3;
    }
}
